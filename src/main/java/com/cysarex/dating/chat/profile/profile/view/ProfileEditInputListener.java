/*
 * Kotlin one-argument callback that hands an edited text value, along with the input field it came
 * from, to ProfileEditActivity; action 0 goes to the primary handler and any other action to the
 * secondary one.
 */
package com.cysarex.dating.chat.profile.profile.view;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ProfileEditInputListener implements Function1<Object, Object> {

    public final int action;
    public final ProfileEditActivity activity;
    public final TextInputEditText input;

    public ProfileEditInputListener(ProfileEditActivity activity,
                                    TextInputEditText input, int action) {
        this.action = action;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // The argument must be a String or null; anything else throws ClassCastException before a
        // handler runs.
        String valueEdited = (String) obj;
        switch (this.action) {
            case 0:
                ProfileEditActivity.onPrimaryInputChanged(this.activity, this.input, valueEdited);

                return unit;
            default:
                ProfileEditActivity.onSecondaryInputChanged(this.activity, this.input, valueEdited);

                return unit;
        }

    }

}
