/*
 * Callbacks for sending the typed input, which reports a boolean result, and for the input gaining
 * focus.
 */
package com.cysarex.dating.chat.common.view.input.contract;

public interface InputListener {

    boolean onMessageSent(CharSequence input);

    void onInputFocused();
}
