/*
 * Opens the chat screen with another user from the profile view. The recipient's details are
 * captured when the listener is built, while the sender id is read from the presenter at click
 * time.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import android.view.View
import com.cysarex.dating.chat.message.view.MessageChatActivity
import app.profile.ProfilePresenter

class ProfileViewMessageClickListener(val activity: ProfileViewActivity, val userName: String?, val userThumb: String?,
                                      val userAge: Int, val userLanguage: String?, val userVerified: Boolean,
                                      val userOnline: Boolean, val toUserId: String?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Each value goes in as an extra under its own key; the nullable strings are added even
        // when they are null.
        val intent = Intent(activity, MessageChatActivity::class.java)
        intent.putExtra("key_message_chat_message_user_name", userName)
        intent.putExtra("key_message_chat_message_user_thumb", userThumb)
        intent.putExtra("key_message_chat_message_user_age", userAge)
        intent.putExtra("key_message_chat_message_user_language", userLanguage)
        intent.putExtra("key_message_chat_message_user_verified", userVerified)
        intent.putExtra("key_message_chat_message_user_online", userOnline)
        // The sender is the presenter's current user, read when clicked. A null user puts a null
        // extra, and the cast throws if the presenter is not a ProfilePresenter.
        intent.putExtra("key_message_chat_message_from", (activity.presenter as ProfilePresenter).user?.userId)
        intent.putExtra("key_message_chat_message_to", toUserId)
        activity.startActivity(intent)
    }

}
