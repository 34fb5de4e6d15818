package chat.result

import app.common.AppResponse
import chat.listener2.ChatEventListener
import chat.listener2.LikeListResult
import chat.listener2.MessageListResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Writes a first page (flag false) of the messages tab to the cache the tab opens with: kind 0
 * the matches and the like header, kind 1 the conversations. Later pages are not cached.
 */
class MatchResultConsumer(
    private val flag: Boolean?,
    private val cacheHolder: ChatEventListener,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(value: Any) {
        val response = value as AppResponse
        if (flag != false || response.success != true) return
        when (kind) {
            0 -> (response.data as LikeListResult?)?.let {
                cacheHolder.onMessagesLoaded(it.matches)
                cacheHolder.onLikeReceived(it.like)
            }
            else -> (response.data as MessageListResult?)?.let { cacheHolder.onLikesLoaded(it.messages) }
        }
    }
}
