/*
 * Single-method contract that lets an owner signal teardown by calling onDestroy.
 */
package app.common;

public interface Destroyable {

    void onDestroy();

}
