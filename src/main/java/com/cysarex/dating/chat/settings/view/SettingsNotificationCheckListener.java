/*
 * Sends a switch's new checked state on the notification settings screen to one of five static
 * handlers of SettingsNotificationActivity, picked by the action code fixed at construction.
 */
package com.cysarex.dating.chat.settings.view;

import android.widget.CompoundButton;

public final class SettingsNotificationCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int action;
    public final SettingsNotificationActivity activity;

    public SettingsNotificationCheckListener(SettingsNotificationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Android also fires this when setChecked changes the switch in code, so the handlers run then
     * too.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compound, boolean flag) {
        switch (this.action) {
            case 0:
                SettingsNotificationActivity.onFirstSwitchChanged(this.activity, flag);
                break;
            case 1:
                SettingsNotificationActivity.onSecondSwitchChanged(this.activity, flag);
                break;
            // Only this handler also receives the switch itself.
            case 2:
                SettingsNotificationActivity.onThirdSwitchChanged(this.activity, compound, flag);
                break;
            case 3:
                SettingsNotificationActivity.onFourthSwitchChanged(this.activity, flag);
                break;
            // Action 4 and any other value reach the fifth handler.
            default:
                SettingsNotificationActivity.onFifthSwitchChanged(this.activity, flag);
                break;
        }
    }

}
