/*
 * Minimal string-keyed store of untyped values; note that put takes the value before the key.
 */
package app.common;

public abstract interface KeyValueStore {

    void put(Object value, String key);

    Object get(String key);

    void clear();

}
