/*
 * Kotlin four-argument callback that passes the save request of a profile edit screen, tagged with
 * the ProfileEditEnum type fixed at construction, on to ProfileEditActivity.onProfileEditSave.
 */
package com.cysarex.dating.chat.profile.profile.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class ProfileEditSaveListener implements Function4<Object, Object, Object, Object, Object> {

    public final ProfileEditActivity activity;
    public final ProfileEditActivity.ProfileEditEnum type;

    public ProfileEditSaveListener(ProfileEditActivity activity, ProfileEditActivity.ProfileEditEnum type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final Object invoke(Object num1, Object num2, Object num3, Object num4) {
        // The arguments must be three Booleans and a Function0, in that order. Any other type throws
        // ClassCastException.
        ProfileEditActivity.onProfileEditSave(this.activity, this.type, (Boolean) num1, (Boolean) num2, (Boolean) num3, (Function0<Unit>) num4);
        // Returning Unit.INSTANCE is how a Java class stands in for a Kotlin function that returns
        // Unit.
        return Unit.INSTANCE;

    }
}
