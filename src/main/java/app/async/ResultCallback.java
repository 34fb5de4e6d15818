/*
 * Callback pair for an asynchronous result: one method receives the result object, the other the
 * failure cause.
 */
package app.async;

public abstract interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(Throwable failure);

}
