/*
 * On dismissal, option 0 casts owner to DialogMessageAd and reports CLOSE. Any other option casts
 * owner to z_2 and passes it to z_2.b. A mismatched owner throws ClassCastException.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.DialogInterface
import com.vungle.ads.internal.presenter.z_2

class MessageAdDismissListener (val owner: Any, val option: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (option) {
            0 -> (owner as DialogMessageAd).onResponse.invoke(DialogMessageAd.ResponseType.CLOSE)
            else -> z_2.b(owner as z_2, dialog)
        }
    }
}
