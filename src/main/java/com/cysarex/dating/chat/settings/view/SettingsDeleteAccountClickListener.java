/*
 * Forwards a click on a delete-account option to SettingsDeleteAccountActivity with the action
 * code unchanged; with no switch here, the activity itself interprets the code.
 */
package com.cysarex.dating.chat.settings.view;

import android.view.View;

public final class SettingsDeleteAccountClickListener implements View.OnClickListener {

    public final SettingsDeleteAccountActivity activity;
    public final int action;

    public SettingsDeleteAccountClickListener(SettingsDeleteAccountActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        SettingsDeleteAccountActivity.onDeleteOptionClick(this.activity, this.action);
    }
}
