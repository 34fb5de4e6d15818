package com.cysarex.dating.chat.common.view.dialog;

import android.view.View;

public final class DialogWithoutCoinsClickListener implements View.OnClickListener {
    public final DialogWithoutCoins dialog;
public final int kind;

    public DialogWithoutCoinsClickListener(DialogWithoutCoins dialogWithoutCoins, int kind) {
        this.kind = kind;
        this.dialog = dialogWithoutCoins;
    }

    public final void onClick(View view) {
        int kind = this.kind;
        DialogWithoutCoins dialogWithoutCoins = this.dialog;
        switch (kind) {
            default: {
                DialogWithoutCoins.Companion.onContinueClicked(dialogWithoutCoins);
                return;
            }
            // Kind 0 (the close image) falls through to onCloseClicked. Every other value, including
            // negative ones, goes to onContinueClicked through the default branch.
            case 0: 
        }
        DialogWithoutCoins.Companion.onCloseClicked(dialogWithoutCoins);
    }
}
