/*
 * Handles the server reply to sending a locally created message, matching it to that pending
 * message. Type 0 treats the reply as an image send and any other type as a text send. On both
 * paths, a reply with no message or no id marks the local message as an error and shows it.
 * Otherwise the returned copy takes the local createdAt and a success status, replaces the local
 * entry, and is passed to presenter.sendChatMessage. Any server message is toasted afterwards.
 */
package chat.message

import com.cysarex.dating.chat.common.enum_.MessageChatIsSendStatusType
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.message.view.MessageChatActivity
import app.common.AppResponse
import app.ui.dialog.showToast
import io.reactivex.rxjava3.functions.Consumer

class SendMediaConsumer(
        val message: Message,
        val presenter: MessageChatPresenter,
        val type: Int
) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(response: Any) {
        // Each emitted value is cast to AppResponse, so this must be the success handler and never
        // the error handler.
        handleResponse(response as AppResponse)
    }

    private fun handleResponse(response: AppResponse) {
        when (type) {
            0 -> handleResponse(response, type)
            else -> handleTextResponse(response)
        }
    }

    private fun handleResponse(response: AppResponse, type: Int) {
        val m = response.data as com.cysarex.dating.chat.common.model.Message?
        val id = m?.messageId
        if (m == null || id == null) {
            // Only the local message's status changes on failure; the view gets it with its own
            // local id.
            message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type
            val view = presenter.view as MessageChatActivity?
            view?.showMessageError(message, message.messageId)
        } else {
            // The server copy takes the local timestamp. The view is given the local image url,
            // camera flag and local messageId rather than the server id.
            m.createdAt = message.createdAt
            m.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SUCCESS.type
            val view = presenter.view as MessageChatActivity?
            val imageUrl = message.imageUrl
            val isCamera = message.getIsCamera()
            val parentId = message.messageId
            view?.updateImageMessage(m, imageUrl, isCamera, parentId)
            presenter.sendChatMessage(m)
        }
        val responseMessage = response.message
        responseMessage?.apply {
            val view = presenter.view as MessageChatActivity?
            view?.apply {
                showToast(responseMessage)
            }
        }
    }

    private fun handleTextResponse(response: AppResponse) {
        val m = response.data as Message?
        val id = m?.messageId
        if (m == null || id == null) {
            message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type
            val view = presenter.view as MessageChatActivity?
            view?.showMessageError(message, message.messageId)
        } else {
            // As with images, the local messageId, not id, tells the view which entry the server
            // copy replaces.
            m.createdAt = message.createdAt
            m.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SUCCESS.type
            val view = presenter.view as MessageChatActivity?
            view?.updateTextMessage(m, message.messageId)
            presenter.sendChatMessage(m)
        }
        val typeCode = response.typeCode
        // Only a typeCode of exactly 1 shows the send notice, and this check runs after success
        // and after failure alike.
        if (typeCode != null && typeCode == 1) {
            val view = presenter.view as MessageChatActivity?
            view?.showSendNotice()
        }
        val responseMessage = response.message
        responseMessage?.apply {
            val view = presenter.view as MessageChatActivity?
            view?.apply {
                showToast(responseMessage)
            }
        }
    }

}
