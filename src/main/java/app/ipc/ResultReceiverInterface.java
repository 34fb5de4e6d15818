package app.ipc;

import android.os.IInterface;

/**
 * ResultReceiver holds either a local stub or a proxy of this type.
 */
public interface ResultReceiverInterface extends IInterface {

    // Binder descriptor, built at runtime from its '$'-separated form.
    String INTERFACE_DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
