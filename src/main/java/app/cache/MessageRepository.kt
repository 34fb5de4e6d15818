package app.cache

import app.common.KeyValueStore
import app.common.LocalStorage

import chat.listener2.ChatEventListener

import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Message

import java.util.ArrayList

class MessageRepository(
    val messageCache    : KeyValueStore<String>,
    val likeCache       : KeyValueStore<String>,
    val matchCache      : KeyValueStore<String>,
    val messageCacheLocal : LocalStorage
) : ChatEventListener {

    override fun onLikesLoaded(likes: List<Message>?) {
        // Stored under the current user id; a null list leaves the cache as it was.
        messageCache.put(likes, messageCacheLocal.getUserId())
    }

    override fun onLikeReceived(like: Like?) {
        likeCache.put(like, messageCacheLocal.getUserId())
    }

    override fun onMessageReceived(message: Message) {
        // Every cached entry equal to message is dropped; with nothing cached, an empty list is
        // stored, which get then treats as a miss.
        val existing = messageCache.get(messageCacheLocal.getUserId()) as List<Message>?
        val updated: MutableList<Message> = ArrayList()

        if (existing != null){
            updated.addAll(elements = existing.filter { it != message })
        }

        onLikesLoaded(updated)
    }

    override fun onMessagesLoaded(likes: List<*>?) {
        // The list goes to matchCache under the current user id.
        matchCache.put(likes, messageCacheLocal.getUserId())
    }
}
