/*
 * Routes a click on a DialogUserVerificationFailure view to either its primary or secondary static
 * handler. The kind passed to the constructor decides which one, so two instances can serve two
 * buttons.
 */
package com.cysarex.dating.chat.common.view.dialog;

import android.view.View;

public final class DialogUserVerificationFailureClickListener implements View.OnClickListener {
    public final DialogUserVerificationFailure dialog;
public final int kind;

    public DialogUserVerificationFailureClickListener(DialogUserVerificationFailure dialogUserVerificationFailure, int kind) {
        this.kind = kind;
        this.dialog = dialogUserVerificationFailure;
    }

    public final void onClick(View view) {
        int kind = this.kind;
        DialogUserVerificationFailure dialogUserVerificationFailure = this.dialog;
        switch (kind) {
            default: {
                DialogUserVerificationFailure.onSecondaryClick(dialogUserVerificationFailure);
                return;
            }
            // Kind 0 falls through to onPrimaryClick; every other kind, including negatives, takes
            // the default branch and returns before that call.
            case 0: 
        }
        DialogUserVerificationFailure.onPrimaryClick(dialogUserVerificationFailure);
    }
}
