/*
 * Routes a click on one of the profile edit screen's options to the matching static handler of
 * ProfileEditActivity, selected by the action code given at construction.
 */
package com.cysarex.dating.chat.profile.profile.view;

import android.view.View;

public final class ProfileEditClickListener implements View.OnClickListener {

    public final int action;
    public final ProfileEditActivity activity;

    public ProfileEditClickListener(ProfileEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ProfileEditActivity.onFirstOptionClick(activity);
                break;
            case 1:
                ProfileEditActivity.onSecondOptionClick(activity);
                break;
            case 2:
                ProfileEditActivity.onThirdOptionClick(activity);
                break;
            // Actions 0 to 2 have their own cases; 3 and any other value, negative included, fall
            // through to the fourth handler.
            default:
                ProfileEditActivity.onFourthOptionClick(activity);
                break;
        }
    }
}
