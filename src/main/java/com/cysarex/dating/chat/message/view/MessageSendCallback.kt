/*
 * Callback that takes a String and asks the activity's presenter, cast to MessageChatPresenter, to
 * send an image for the message captured at construction. Both mode branches currently behave
 * identically, so mode does not change the outcome.
 */
package com.cysarex.dating.chat.message.view

import com.cysarex.dating.chat.common.model.Message
import chat.message.MessageChatPresenter

class MessageSendCallback(
    private val activity: MessageChatActivity,
    private val message: Message,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0 -> {
                // A null argument is allowed and skips the send, but a non-String value throws
                // ClassCastException here.
                val text = p1 as String?
                text?.let {
                    (activity.presenter as MessageChatPresenter).sendImage(
                        message, it
                    )
                }
                // Unit is returned whether or not a send was requested.
                Unit
            }

            else -> {
                val text = p1 as String?
                text?.let {
                    (activity.presenter as MessageChatPresenter).sendImage(
                        message, it
                    )
                }
                Unit
            }
        }
}
