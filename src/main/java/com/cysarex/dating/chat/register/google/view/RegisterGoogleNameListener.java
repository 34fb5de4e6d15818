package com.cysarex.dating.chat.register.google.view;

import ho.a0_2;

import to.l_2;

/**
 * Action 0 clears the name error on each callback, and any other value refreshes the next button.
 */
public final class RegisterGoogleNameListener implements l_2 {

    public final int action;
    public final RegisterGoogleNameFragment fragment;

    public RegisterGoogleNameListener(RegisterGoogleNameFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        a0_2 unit = a0_2.a;
        // A non-String argument throws ClassCastException; null passes through unchanged.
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
