/*
 * Routes a click on a DialogAddPhoto view to the dialog's primary or secondary static handler,
 * depending on the kind set at construction.
 */
package com.cysarex.dating.chat.common.view.dialog;

import android.view.View;

public final class DialogAddPhotoClickListener implements View.OnClickListener {
    public final DialogAddPhoto dialog;
public final int kind;

    public DialogAddPhotoClickListener(DialogAddPhoto dialogAddPhoto, int kind) {
        this.kind = kind;
        this.dialog = dialogAddPhoto;
    }

    public final void onClick(View view) {
        int kind = this.kind;
        DialogAddPhoto dialogAddPhoto = this.dialog;
        switch (kind) {
            default: {
                DialogAddPhoto.onSecondaryClick(dialogAddPhoto);
                return;
            }
            // Kind 0 falls through to onPrimaryClick; any other kind takes the default branch and
            // returns early.
            case 0: 
        }
        DialogAddPhoto.onPrimaryClick(dialogAddPhoto);
    }
}
