/*
 * Callback interface with one method that receives a ProductQueryCallback result.
 */
package app.events2;

public interface ResultListener {
    void onResult(ProductQueryCallback productCallback);
}
