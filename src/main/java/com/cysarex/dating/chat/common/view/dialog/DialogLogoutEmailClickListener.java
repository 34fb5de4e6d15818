/*
 * Routes a click on a DialogLogoutEmail view to the dialog's primary or secondary static handler,
 * depending on the kind given at construction.
 */
package com.cysarex.dating.chat.common.view.dialog;

import android.view.View;

public final class DialogLogoutEmailClickListener implements View.OnClickListener {
    public final DialogLogoutEmail dialog;
public final int kind;

    public DialogLogoutEmailClickListener(DialogLogoutEmail dialogLogoutEmail, int kind) {
        this.kind = kind;
        this.dialog = dialogLogoutEmail;
    }

    public final void onClick(View view) {
        int kind = this.kind;
        DialogLogoutEmail dialogLogoutEmail = this.dialog;
        switch (kind) {
            default: {
                DialogLogoutEmail.onSecondaryClick(dialogLogoutEmail);
                return;
            }
            // Kind 0 falls through to onPrimaryClick; every other kind, including negatives, takes
            // the default branch and returns early.
            case 0: 
        }
        DialogLogoutEmail.onPrimaryClick(dialogLogoutEmail);
    }
}
