/*
 * Callback for a request: success delivers a Serializable result, failure delivers a description,
 * and onComplete is a separate signal.
 */
package app.common;

import java.io.Serializable;

public abstract interface RequestCallback {

    void onSuccess(Serializable obj);

    void onFailure(String desc);

    void onComplete();

}
