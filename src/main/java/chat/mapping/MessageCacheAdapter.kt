/*
 * Joins a LocalStorage cache with ResponseErrorHandler behaviour and the ChatEventListener
 * callbacks, but each of the four callbacks here throws UnsupportedOperationException, so any
 * caller that delivers likes, messages or deletions to this object fails at once.
 */
package chat.mapping

import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Message
import app.common.LocalStorage
import chat.listener2.ChatEventListener
import app.base.ResponseErrorHandler

class MessageCacheAdapter(
    val messageCache: LocalStorage,
) : ResponseErrorHandler(2), ChatEventListener {

    override fun onLikesLoaded(myLikes: List<*>?) {
        throw UnsupportedOperationException()
    }

    override fun onLikeReceived(like: Like?) {
        throw UnsupportedOperationException()
    }

    override fun onMessageDeleted(message: Message) {
        throw UnsupportedOperationException()
    }

    override fun onMessagesLoaded(messages: List<*>?) {
        throw UnsupportedOperationException()
    }

}
