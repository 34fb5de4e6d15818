package com.cysarex.dating.chat.common.util

import android.text.Editable
import android.text.TextWatcher

/** Hands each change of a text field's content to [onChanged], as a String. */
class TxtWatcher(private val onChanged: (String) -> Any?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onChanged(s?.toString() ?: "")
    }
}
