/*
 * Routes a dialog's dismiss callback to one of two static handlers, chosen by an integer fixed at
 * construction, so one listener class serves both dialogs.
 */
package com.cysarex.dating.chat.common.ad;

import android.content.DialogInterface;

import com.cysarex.dating.chat.common.view.dialog.DialogConnection;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    // Selects which dismiss handler runs.
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Only 0 reaches NativeAdDialog; every other value, negatives included, goes to
        // DialogConnection.
        switch (this.action) {
            case 0:
                NativeAdDialog.onDialogDismissed(dialogInterface);
                return;
            default:
                DialogConnection.onDismissed();
                return;
        }
    }
}
