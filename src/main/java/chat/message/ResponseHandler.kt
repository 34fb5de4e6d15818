/*
 * Handles one outcome of a MatchListPresenter request, chosen by a flag fixed at construction.
 * Flags 0, 3 and 6 treat the value as a successful AppResponse. Every other flag treats it as a
 * Throwable and passes it to the presenter's handleError. Flag 0 only shows the server message,
 * and flag 3 hides the empty state and replaces the match row without touching pageSize. Flag 6,
 * and any other flag that reaches handleResponse directly, renders the conversation list.
 */
package chat.message

import app.common.AppResponse
import app.ui.dialog.showToast
import app.widget.EmptyStateHelper
import chat.listener2.LikeListResult
import chat.listener2.MessageListResult
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.message.view.MessageFragment
import io.reactivex.rxjava3.functions.Consumer

class ResponseHandler(
    val presenter: MatchListPresenter,
    val flag: Int
) : Consumer<Any> {
    fun onError(throwable: Throwable) {
        presenter.handleError(throwable)
    }

    override fun accept(value: Any) {
        when (flag) {
            // A value of the wrong type for the flag throws ClassCastException.
            0, 3, 6 -> handleResponse(value as AppResponse)
            else -> onError(value as Throwable)
        }
    }

    fun handleResponse(response: AppResponse) {
        when (flag) {
            // Flag 0 ignores the data, and with no message nothing happens.
            0 -> response.message?.let { message ->
                val fragment = presenter.view as MessageFragment?
                fragment?.activity?.let { showToast(it, message) }
            }
            3 -> {
                val likesResult = response.data as LikeListResult?
                val matches = arrayListOf<Match>()
                likesResult?.matches?.let { matches.addAll(it) }
                val like = likesResult?.like
                var isEmpty = false
                var hasData = !matches.isEmpty()
                if (like == null && !hasData) {
                    isEmpty = true
                }

                // The empty-state view is hidden first, even when the row itself turns out empty.
                val fragment = presenter.view as MessageFragment?
                if (fragment != null) {
                    EmptyStateHelper.hide(fragment.stateView())
                }

                (presenter.view as MessageFragment?)?.addMatch(like, !isEmpty)

                val mappedMatches = arrayListOf<Match>()
                for (match in matches) {
                    val mapped = Match(
                        matchId = match.matchUserId,
                        matchUserId = match.matchUserId,
                        matchRead = match.matchRead,
                        createdAt = match.createdAt,
                        user = match.user
                    )
                    mappedMatches.add(mapped)
                }

                (presenter.view as MessageFragment?)?.updateMatches(mappedMatches, !isEmpty)
            }
            else -> {
                val messagesResult = response.data as MessageListResult?
                val messages = messagesResult?.messages
                var isEmptyFlag = false
                // The empty state appears only for a list that is present and empty; a null list
                // keeps it hidden and leaves the shown messages unchanged.
                if (messages != null && messages.isEmpty()) {
                    isEmptyFlag = true
                }

                val fragment = presenter.view as MessageFragment?
                if (fragment != null) {
                    EmptyStateHelper.setVisible(fragment.stateView(), isEmptyFlag)
                }

                messagesResult?.messages?.let {
                    (presenter.view as MessageFragment?)?.setMessages(it)
                }
            }
        }
    }
}
