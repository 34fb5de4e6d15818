/*
 * Routes a click on a DialogPermissionLocation view to either its primary or secondary static
 * handler. The kind passed to the constructor decides which one.
 */
package com.cysarex.dating.chat.common.view.dialog;

import android.view.View;

public final class DialogPermissionLocationClickListener implements View.OnClickListener {
    public final DialogPermissionLocation dialog;
public final int kind;

    public DialogPermissionLocationClickListener(DialogPermissionLocation dialogPermissionLocation, int kind) {
        this.kind = kind;
        this.dialog = dialogPermissionLocation;
    }

    public final void onClick(View view) {
        int kind = this.kind;
        DialogPermissionLocation dialogPermissionLocation = this.dialog;
        switch (kind) {
            default: {
                DialogPermissionLocation.onSecondaryClick(dialogPermissionLocation);
                return;
            }
            // Kind 0 falls through to onPrimaryClick; every other kind, including negatives, takes
            // the default branch and returns before that call.
            case 0: 
        }
        DialogPermissionLocation.onPrimaryClick(dialogPermissionLocation);
    }
}
