/*
 * Kotlin one-argument callback that stores a chosen integer value on RegisterGoogleGenderFragment,
 * as the searched-for gender for action 0 or as the user's gender for any other action.
 */
package com.cysarex.dating.chat.register.google.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class RegisterGoogleGenderListener implements Function1<Object, Object> {

    public final int action;
    public final RegisterGoogleGenderFragment fragment;

    public RegisterGoogleGenderListener(RegisterGoogleGenderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // Unboxing means a null argument throws NullPointerException and a non-Integer throws
        // ClassCastException.
        int valueChecked = (Integer) obj;
        switch (this.action) {
            case 0:
                RegisterGoogleGenderFragment.setGenderSearch(this.fragment, valueChecked);

                return unit;
            default:
                RegisterGoogleGenderFragment.setGender(this.fragment, valueChecked);

                return unit;
        }

    }

}
