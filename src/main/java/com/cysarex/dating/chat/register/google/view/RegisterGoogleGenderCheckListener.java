/*
 * Forwards a radio group's selection change on the Google registration gender step to
 * RegisterGoogleGenderFragment, with the stored listener and the checked button id; action 0 picks
 * the searched-for gender handler and any other action the user's own gender handler.
 */
package com.cysarex.dating.chat.register.google.view;

import android.widget.RadioGroup;

import kotlin.jvm.functions.Function1;

public final class RegisterGoogleGenderCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int action;
    public final RegisterGoogleGenderFragment fragment;
    /**
     * The field is typed Function1, but the constructor only accepts a RegisterGoogleGenderListener.
     */
    public final Function1<Object, Object> listener;

    public RegisterGoogleGenderCheckListener(RegisterGoogleGenderFragment fragment,
                                             RegisterGoogleGenderListener listener, int action) {
        this.action = action;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.action) {
            case 0:
                // checkedId is passed on as given, including -1, which RadioGroup reports when its
                // check is cleared.
                RegisterGoogleGenderFragment.onGenderSearchSelected(this.fragment, this.listener, checkedId);
                break;
            default:
                RegisterGoogleGenderFragment.onGenderSelected(this.fragment, this.listener, checkedId);
                break;
        }
    }
}
