package com.cysarex.dating.chat.profile.profile.view;

import ho.a0_2;

import to.a_2;
import to.r_2;

public final class ProfileEditSaveListener implements r_2 {

    public final ProfileEditActivity activity;
    public final ProfileEditActivity.ProfileEditEnum type;

    public ProfileEditSaveListener(ProfileEditActivity activity, ProfileEditActivity.ProfileEditEnum type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final Object c(Object num1, Object num2, Object num3, Object num4) {
        // The arguments must be three Booleans and an a_2, in that order. Any other type throws
        // ClassCastException.
        ProfileEditActivity.onProfileEditSave(this.activity, this.type, (Boolean) num1, (Boolean) num2, (Boolean) num3, (a_2) num4);
        return a0_2.a;

    }
}
