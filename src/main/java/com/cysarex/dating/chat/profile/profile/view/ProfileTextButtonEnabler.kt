/*
 * Recomputes a button's enabled state from a text field's length every time the callback runs, and
 * ignores the argument it receives.
 */
package com.cysarex.dating.chat.profile.profile.view

import com.google.android.material.textfield.TextInputEditText
import com.cysarex.dating.chat.common.view.button.LoadingButton
import util.StringUtils

/**
 * Text change callback that enables [button] once [editText] holds more than one character.
 */
class ProfileTextButtonEnabler(
    val button: LoadingButton?,
    val editText: TextInputEditText?,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Both kinds run the same check and a null button is left alone; for example,
                // lengths 0 or 1 disable the button and a length of 2 enables it.
                button?.isEnabled = StringUtils.textLength(editText) > 0 && StringUtils.textLength(editText) > 1
                return Unit
            }
            else -> {
                button?.isEnabled = StringUtils.textLength(editText) > 0 && StringUtils.textLength(editText) > 1
                return Unit
            }
        }
    }
}
