/*
 * Forwards a click to DialogMessageAd.onButtonClicked for the given dialog; every option value
 * leads to the same call.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.view.View

class MessageAdClickListener(val dialog: DialogMessageAd, val option: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        when (option) {
            0 -> DialogMessageAd.onButtonClicked(dialog)
            else -> DialogMessageAd.onButtonClicked(dialog)
        }
    }
}
