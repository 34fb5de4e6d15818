/*
 * Handles the result of a send in one of three modes, fixed by the constructor used. The
 * three-argument constructor sets mode 1 for a chat message reply. The four-argument one takes the
 * mode from its caller: 0 for a chat list reply and any other value for a profile error. source
 * and target change type with the mode, so each branch casts them back before use.
 */
package app.chat.presenter

import android.app.Activity
import app.common.AppResponse
import app.common.ErrorHandler
import app.profile.ProfilePresenter
import app.ui.dialog.showToast
import chat.message.MessageChatPresenter
import com.cysarex.dating.chat.common.enum_.MessageChatIsSendStatusType
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer with three modes
 *
 * mode = 0 → response for ChatListPresenter
 * mode = 1 → response for MessageChatPresenter
 * other → error for ProfilePresenter
 */
class MessageSendConsumer : Consumer<Any> {
    val mode: Int
    val source: Any
    /**
     * Holds a String in mode 0 and the other mode, and a MessageChatPresenter in mode 1.
     */
    val target: Any?
    val tag: String?

    // For MessageChatPresenter
    constructor(
        source: Message,
        target: MessageChatPresenter,
        tag: String?
    ) {
        this.mode = 1
        this.source = source
        this.target = target
        this.tag = tag
    }

    // For ChatListPresenter and ProfilePresenter
    constructor(
        source: ErrorHandler,
        tag: String?,
        target: String?,
        mode: Int
    ) {
        this.mode = mode
        this.source = source
        this.tag = tag
        this.target = target
    }

    override fun accept(o: Any) {
        when (mode) {
            0 -> {
                val response = o as AppResponse
                val presenter = source as ChatListPresenter
                val typeCode = response.typeCode
                // Code 50 asks the screen for the add-photo dialog; the server message is then
                // shown in either case.
                if (typeCode != null && typeCode == 50) {
                    presenter.view?.showAddPhotoDialog(tag, target as String?)
                }
                val text = response.message
                if (text != null)
                {
                    val view = presenter.view
                    view?.showMessage(text)
                }
            }
            1 -> {
                val response = o as AppResponse
                val sent = response.data as Message?
                val message = source as Message
                // A reply with an id means the server stored the message. The reply keeps the
                // local createdAt, is marked as sent, replaces the local row found by tag and the
                // local messageId, and is then passed on to sendChatMessage.
                if( sent != null && sent.messageId != null) {
                    sent.createdAt = message.createdAt
                    sent.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SUCCESS.type
                    val presenter = target as MessageChatPresenter
                    (presenter.view as MessageChatActivity?)?.updateMessage(sent, tag, message.messageId)
                    presenter.sendChatMessage(sent)
                }
                else {
                    // Without a stored message, the local copy is marked failed and shown as a
                    // failed send.
                    message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type
                    val presenter = target as MessageChatPresenter

                    (presenter.view as MessageChatActivity?)?.showSendFailure(message, message.messageId)
                }
                    // The server text is toasted after either outcome.
                    val text = response.message
                    if (text != null) {
                        val presenter = target as MessageChatPresenter
                        (presenter.view as MessageChatActivity?)?.showToast(text)
                    }
                }
            else -> {
                val error = o as Throwable
                val presenter = source as ProfilePresenter
                // The error is handled first; the warning and toast below apply only to a
                // ResponseError.
                presenter.handleError(error)
                if (error is ResponseError) {
                    val typeCode = error.typeCode
                    // Code 50 shows a warning with tag and target, as mode 0 does with its dialog.
                    if (typeCode != null && typeCode == 50) {
                        (presenter.view as ProfileViewActivity?)?.showWarning(tag, target as String?)
                    }
                    val text = error.message
                    if (text != null) {
                        val view = presenter.view
                        if (view != null) {
                            val finish: Boolean? = false
                            val activity: Activity = view as ProfileViewActivity
                            activity.showToast(text)
                            if (finish == true) {
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
