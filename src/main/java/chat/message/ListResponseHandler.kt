/*
 * Turns a successful list response into fragment updates in one of two modes fixed at
 * construction. Mode 0 reads a LikeListResult holding the like and match row, and mode 1 reads a
 * MessageListResult holding conversations. MatchListPresenter subscribes it as the onNext of
 * loadMatches and loadLikes, so it runs on the main thread after the network chain. On a
 * qualifying first-page load it copies the server's list limit into the presenter's pageSize, and
 * in both modes it shows any server message as a toast.
 */
package chat.message

import app.common.AppResponse
import app.ui.dialog.showToast
import chat.listener2.LikeListResult
import chat.listener2.MessageListResult
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.message.view.MessageFragment
import io.reactivex.rxjava3.functions.Consumer

class ListResponseHandler private constructor(
    val flag: Int,
    val refreshFlag: Boolean?,
    val presenter: MatchListPresenter
) : Consumer<Any> {

    /**
     * Argument order selects the mode: presenter first gives 0 (matches), and refreshFlag first
     * gives 1 (conversations).
     */
    constructor(presenter: MatchListPresenter, refreshFlag: Boolean?) : this(0, refreshFlag, presenter)

    constructor(refreshFlag: Boolean?, presenter: MatchListPresenter) : this(1, refreshFlag, presenter)

    override fun accept(value: Any) {
        handleListResponse(value as AppResponse)
    }

    fun handleListResponse(response: AppResponse) {
        if (flag == 0) {
            val matchListResult = response.data as LikeListResult?
            val matches = arrayListOf<Match>()
            matchListResult?.matches?.let { matches.addAll(it) }
            val like = matchListResult?.like
            var isEmpty = false
            var hasData = !matches.isEmpty()
            // The row counts as empty only when both the like and the matches are missing, so a
            // like alone or a single match keeps it visible.
            if (like == null && !hasData) {
                isEmpty = true
            }

            (presenter.view as MessageFragment?)?.addMatch(like, !isEmpty)

            val mappedMatches = arrayListOf<Match>()
            for (match in matches) {
                val mapped = Match(
                    matchId = match.matchId,
                    matchUserId = match.matchUserId,
                    matchRead = match.matchRead,
                    createdAt = match.createdAt,
                    user = match.user
                )
                mappedMatches.add(mapped)
            }

            // Only an explicit false means a first-page load; true and null both append. With
            // three matches and a limit of 20, pageSize becomes 20 and the list is replaced; if
            // listConfig is missing, nothing is shown.
            if (refreshFlag == false) {
                if (matches.isEmpty()) {
                    (presenter.view as MessageFragment?)?.clearMatches()
                } else {
                    val config = matchListResult?.listConfig
                    if (config != null) {
                        presenter.pageSize = config.limit
                        (presenter.view as MessageFragment?)?.updateMatches(mappedMatches, !isEmpty)
                    }
                }
            } else {
                (presenter.view as MessageFragment?)?.appendMatches(mappedMatches)
            }

            response.message?.let { message ->
                val fragment = presenter.view as MessageFragment?
                fragment?.activity?.let { showToast(it, message) }
            }
        } else {
            val messageListResult = response.data as MessageListResult?
            val messages = messageListResult?.messages
            val config = messageListResult?.listConfig
            val success = response.success

            if (refreshFlag == false) {
                // A first page that failed, came back empty or lacks listConfig falls back to the
                // empty state and keeps the old pageSize.
                if (success == true && messages != null && !messages.isEmpty() && config != null) {
                    presenter.pageSize = config.limit
                    (presenter.view as MessageFragment?)?.setMessages(messages)
                } else {
                    (presenter.view as MessageFragment?)?.showEmptyState()
                }
            } else {
                // Later pages are passed on even when the list is empty, while an unsuccessful
                // page leaves the shown list untouched.
                if (success == true && messages != null) {
                    (presenter.view as MessageFragment?)?.showMessages(messages)
                }
            }

            response.message?.let { message ->
                val fragment = presenter.view as MessageFragment?
                fragment?.activity?.let { showToast(it, message) }
            }
        }
    }
}
