/*
 * Clears the chat screen's loading state when run as an Rx completion action, and does nothing
 * once the presenter's view is gone.
 */
package chat.message

import com.cysarex.dating.chat.message.view.MessageChatActivity
import io.reactivex.rxjava3.functions.Action

class ChatRefreshTask(
        val presenter: MessageChatPresenter,
        val type: Int
) : Action {

    override fun run() {
        val view = presenter.view as MessageChatActivity?
        view?.apply {
            setLoading(false)
        }
    }

}
