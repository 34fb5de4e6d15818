/*
 * Routes the results of chat Rx streams to the chat screen, chosen by the numeric type given at
 * construction. Types 1, 3 and 6 treat the emitted value as an AppResponse: 1 stores and shows the
 * coin balance, 3 shows a message list, and 6 reads a MessageResult holding history plus one sent
 * message. Any other type treats the value as a Throwable, passes it to the presenter and, if
 * onFailed is set, reports a failed AppResponse to it. Each UI step reads presenter.view again and
 * is skipped when it is null.
 */
package chat.message

import com.cysarex.dating.chat.common.enum_.MessageChatType
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.message.view.MessageChatActivity
import app.common.AppResponse
import logging.AppLog
import app.ui.dialog.showToast
import io.reactivex.rxjava3.functions.Consumer
import chat.listener2.MessageResult
import java.util.ArrayList

class ChatResponseConsumer(
        val presenter: MessageChatPresenter,
        val type: Int,
        val onFailed: Consumer<Any>? = null
) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(response: Any) {
        when (type) {
            // The cast depends only on type, so an instance built with 1, 3 or 6 must be
            // subscribed as the success handler and any other as the error handler.
            6, 3, 1 -> handleResponse(response as AppResponse)
            else -> handleError(response as Throwable)
        }
    }

    private fun handleResponse(response: AppResponse) {
        when (type) {
            // Type 6 is the only value that reaches the else branch here.
            3, 1 -> handleResponse(response, type)
            else -> handleMessagesResponse(response)
        }
    }

    private fun handleError(throwable: Throwable) {
        presenter.handleError(throwable)
        // a send that failed marks its message failed, as a refused answer does
        onFailed?.accept(AppResponse(success = false))
    }

    private fun handleResponse(response: AppResponse, type: Int) {
        when (type) {
            1 -> {
                // The balance is stored and shown only when success is true and data is non-null,
                // so a refused or empty answer leaves the earlier coin in place.
                val coin = response.data as Coin?
                if (response.success == true && coin != null) {
                    presenter.coin = coin
                    val view = presenter.view as MessageChatActivity?
                    val coinQuantity = coin.coinQt
                    view?.apply {
                        showCoinQuantity(coinQuantity)
                    }
                }
            }

            3 -> {
                val messages = response.data as MutableList<Message>?
                if (response.success == true && messages != null) {
                    val view = presenter.view as MessageChatActivity?
                    view?.apply {
                        showMessageList(messages)
                    }
                }
                // The server message is toasted whether or not the list was shown.
                val message = response.message
                message?.apply {
                    val view = presenter.view as MessageChatActivity?
                    view?.apply {
                        showToast(message)
                    }
                }
            }
        }
    }

    private fun handleMessagesResponse(response: AppResponse) {
        val messageResult = response.data as MessageResult?
        var messages: MutableList<Message> = ArrayList()
        if (messageResult != null && messageResult.history != null) {
            messages = messageResult.history!!.toMutableList()
        }
        // The sent message is handled on its own, even when the history is empty.
        val msg: Message? = messageResult?.sent
        AppLog.logger.i(presenter.tag, "fetchMessagesChatLast messages: $messages")
        AppLog.logger.i(presenter.tag, "fetchMessagesChatLast message: $msg")
        if (messages.isNotEmpty()) {
            // Reverses the copy taken above, so the oldest comes first.
            messages.reverse()
            val view = presenter.view as MessageChatActivity?
            view?.apply {
                showLastMessages(messages)
            }
        }
        // The sent message updates the screen only when it has an id. Its media string is compared
        // to each enum type turned into text, so media "2" matches only a type whose value is 2.
        // Unknown media updates nothing.
        msg?.apply {
            val id = msg.messageId
            if (id != null) {
                val media = msg.messageMedia
                if (media == MessageChatType.MESSAGE_TEXT.type.toString()) {
                    val view = presenter.view as MessageChatActivity?
                    view?.apply {
                        updateTextMessage(msg, id)
                    }
                } else if (media == MessageChatType.MESSAGE_GIFT.type.toString()) {
                    val view = presenter.view as MessageChatActivity?
                    view?.apply {
                        updateGiftMessage(msg, id)
                    }
                } else if (media == MessageChatType.MESSAGE_IMAGE.type.toString()) {
                    val view = presenter.view as MessageChatActivity?
                    view?.apply {
                        // Image and audio updates pass null in place of local data, and images
                        // also pass false for the camera flag.
                        updateImageMessage(msg, null, false, id)
                    }
                } else if (media == MessageChatType.MESSAGE_AUDIO.type.toString()) {
                    val view = presenter.view as MessageChatActivity?
                    view?.apply {
                        updateAudioMessage(msg, null, id)
                    }
                }
            }
        }
        val message = response.message
        message?.apply {
            val view = presenter.view as MessageChatActivity?
            view?.apply {
                showToast(message)
            }
        }
    }

}
