/*
 * Kotlin one-argument callback for the Google registration name step that passes a String value to
 * RegisterGoogleNameFragment: action 0 clears the name error and any other action updates the next
 * button.
 */
package com.cysarex.dating.chat.register.google.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class RegisterGoogleNameListener implements Function1<Object, Object> {

    public final int action;
    public final RegisterGoogleNameFragment fragment;

    public RegisterGoogleNameListener(RegisterGoogleNameFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // A non-String argument throws ClassCastException; null passes through to the handler.
        String valueFromActionCallback = (String) obj;
        switch (this.action) {
            case 0:
                RegisterGoogleNameFragment.clearNameError(this.fragment, valueFromActionCallback);

                return unit;
            default:
                RegisterGoogleNameFragment.updateNextButton(this.fragment, valueFromActionCallback);

                return unit;
        }

    }

}
