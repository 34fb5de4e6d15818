/*
 * Click listener whose action is fixed by clickType at construction. Type 0 hands the activity to
 * MessageChatActivity.onActionClick, and any other value launches CoinActivity.
 */
package com.cysarex.dating.chat.message.view

import android.content.Intent
import android.view.View
import com.cysarex.dating.chat.store.coin.view.CoinActivity

class MessageChatClickListener(
    private val activity: MessageChatActivity,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(view: View?) =
        when (clickType) {
            0 -> {
                MessageChatActivity.onActionClick(activity)
            }

            // Any other click type opens the coin store
            else -> {
                // The activity serves as both the Context for the explicit intent and the
                // component that starts it.
                activity.startActivity(Intent(activity, CoinActivity::class.java))
            }
        }
}
