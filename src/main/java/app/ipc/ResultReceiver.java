/*
 * Parcelable result callback that crosses process boundaries as a binder. Writing it to a parcel
 * sends a binder; reading one back yields either the same-process interface object or a proxy to a
 * remote one. Results that arrive through the stub end in onResult, which subclasses override.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new android.support.v4.media.a_2(4);

    public ResultReceiverInterface callback;

    public ResultReceiver(final Parcel source) {
        final IBinder binder = source.readStrongBinder();
        ResultReceiverInterface receiver;

        // A null binder leaves callback null until a later write creates a stub.
        if (binder == null) {
            receiver = null;
        } else {
            IInterface local = binder.queryLocalInterface(ResultReceiverInterface.INTERFACE_DESCRIPTOR);

            if (local instanceof ResultReceiverInterface) {
                receiver = (ResultReceiverInterface) local;
            } else {
                // Remote binder: talk to it through a proxy.
                ResultReceiverProxy proxy = new ResultReceiverProxy();
                proxy.remote = binder;
                receiver = proxy;
            }
        }

        this.callback = receiver;
    }

    // Called with each result sent through the binder; does nothing by default.
    public void onResult(final int resultCode, final Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Synchronized so concurrent writes create at most one stub and every parcel carries the
        // same binder.
        synchronized (this) {
            if (this.callback == null)
                this.callback = new ResultReceiverStub(this);

            dest.writeStrongBinder(this.callback.asBinder());
        }
    }
}
