/*
 * Routes a dialog button click to DialogConnection by the option fixed at construction: 0 calls
 * the first-option handler and 1 the second.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.DialogInterface

class ConfirmClickListener(val option: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (option) {
            0 -> DialogConnection.onFirstOptionClicked()
            1 -> DialogConnection.onSecondOptionClicked()
            // other options take no action
            else -> {}
        }
    }
}
