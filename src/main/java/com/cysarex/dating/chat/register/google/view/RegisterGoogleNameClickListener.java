/*
 * Submits the Google registration name step on click by passing five strings, captured when the
 * listener is built, to RegisterGoogleNameFragment.onNameSubmitted in the same order.
 */
package com.cysarex.dating.chat.register.google.view;

import android.view.View;

public final class RegisterGoogleNameClickListener implements View.OnClickListener {

    public final RegisterGoogleNameFragment fragment;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;
    public final String fifthValue;

    public RegisterGoogleNameClickListener(RegisterGoogleNameFragment fragment,
                                           String firstValue, String secondValue,
                                           String thirdValue, String fourthValue,
                                           String fifthValue) {
        this.fragment = fragment;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
    }

    @Override
    public final void onClick(View view) {
        // The strings were fixed at construction and Java strings cannot change, so edits made on
        // screen afterwards are not in these arguments.
        RegisterGoogleNameFragment.onNameSubmitted(this.fragment, this.firstValue, this.secondValue,
                this.thirdValue, this.fourthValue, this.fifthValue);
    }
}
