/*
 * Handles the server reply to sending a gift message that cost coinCost coins. If the reply
 * carries a message with an id, that copy takes the local createdAt and a success status, replaces
 * the local entry by its messageId, and goes to presenter.sendChatMessage. Otherwise the local
 * message is marked failed and the coins are added back to the balance. Any server message is
 * toasted last.
 */
package chat.message

import com.cysarex.dating.chat.common.enum_.MessageChatIsSendStatusType
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.message.view.MessageChatActivity
import app.common.AppResponse
import app.ui.dialog.showToast
import io.reactivex.rxjava3.functions.Consumer

class SendMessageConsumer(
        val message: Message,
        val presenter: MessageChatPresenter,
        val coinCost: Int
) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(response: Any) {
        // Every value is cast to AppResponse, so this consumer belongs only on the success side of
        // a subscription.
        response as AppResponse
        val m = response.data as Message?
        val nullableId = m?.messageId
        if (m != null && nullableId != null) {
            m.createdAt = message.createdAt
            m.isSendStatus =
                    MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SUCCESS.type
            val view = presenter.view as MessageChatActivity?
            view?.updateGiftMessage(m, message.messageId)
            presenter.sendChatMessage(m)
        } else {
            message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type
            val view = presenter.view as MessageChatActivity?
            view?.showMessageError(message, message.messageId)
            // give back the coins spent on the failed message
            val coinQuantity = (presenter.coin?.coinQt ?: 0) + coinCost
            // With a stored balance of 10 and coinCost 5 this sets 15; with no stored coin it sets
            // just 5.
            presenter.updateCoinQuantity(coinQuantity)
        }
        val responseMessage = response.message
        responseMessage?.apply {
            val view = presenter.view as MessageChatActivity?
            view?.showToast(responseMessage)
        }
    }


}
