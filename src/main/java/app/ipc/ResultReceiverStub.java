/*
 * Binder endpoint that unpacks incoming result transactions and forwards them to the wrapped
 * ResultReceiver's onResult. The constructor attaches this object under the interface descriptor,
 * so queryLocalInterface in the same process returns the stub itself instead of a proxy.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultReceiverStub extends Binder implements ResultReceiverInterface {

    public static final int TRANSACTION_CODE;

    static {
        TRANSACTION_CODE = 0;
    }

    public final ResultReceiver callback;

    public ResultReceiverStub(final ResultReceiver callback) {
        this.callback = callback;
        attachInterface(this, ResultReceiverInterface.INTERFACE_DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(final int code, final Parcel data, final Parcel dest, final int flags) throws RemoteException {
        final String INTERFACE_DESCRIPTOR = ResultReceiverInterface.INTERFACE_DESCRIPTOR;

        // Every call transaction must carry the interface token that enforceInterface checks; an
        // interface query is answered directly with the descriptor.
        if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(INTERFACE_DESCRIPTOR);
        }
        else if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
            // Answer the interface query with our descriptor.
            dest.writeString(INTERFACE_DESCRIPTOR);
            return true;
        }

        switch (code) {
            case android.os.IBinder.FIRST_CALL_TRANSACTION: {
                int resultCode = data.readInt();
                Bundle resultData;

                // A leading int says whether a Bundle follows. For result code 5 with no bundle,
                // the parcel holds 5 and then 0, and onResult receives 5 and null.
                if (data.readInt() != 0)
                    resultData = Bundle.CREATOR.createFromParcel(data);
                else
                    resultData = null;

                this.callback.onResult(resultCode, resultData);
                return true;
            }

            default:
                // Codes other than the first call transaction fall back to Binder's default
                // handling.
                return super.onTransact(code, data, dest, flags);
        }
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel dest, final int flags) throws RemoteException {
        return handleTransaction(code, data, dest, flags);
    }
}
