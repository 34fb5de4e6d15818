/*
 * Routes a click on a coin screen view: an action of 0 opens the help screen, and any other value
 * calls the activity's coin action.
 */
package com.cysarex.dating.chat.store.coin.view

import android.content.Intent
import android.view.View
import com.cysarex.dating.chat.help.view.HelpActivity

class CoinActivityClickListener(
    val activity: CoinActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action == 0) {
            activity.startActivity(Intent(activity, HelpActivity::class.java))
        } else {
            activity.onCoinAction()
        }
    }
}
