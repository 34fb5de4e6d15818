/*
 * Receives chat events and writes their payloads into the injected caches. Each entry is keyed by
 * the user ID read from messageCacheLocal at the moment of the event, and FetchTask reads the same
 * caches back for emitMessages and emitMatches.
 */
package app.cache

import app.common.KeyValueStore
import app.common.LocalStorage

import chat.listener2.ChatEventListener

import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Message

import app.common.AppResponse
import io.reactivex.rxjava3.core.ObservableEmitter

import java.util.ArrayList

class MessageRepository(
    val messageCache    : KeyValueStore,
    val likeCache       : KeyValueStore,
    val matchCache      : KeyValueStore,
    val messageCacheLocal : LocalStorage
) : ChatEventListener {

    override fun onLikesLoaded(likes: List<*>?) {
        messageCache.put(likes, messageCacheLocal.getUserId())
    }

    override fun onLikeReceived(like: Like?) {
        likeCache.put(like, messageCacheLocal.getUserId())
    }

    /**
     * Rebuilds the list without every element equal to message, so duplicates are dropped too.
     * With no cached list, an empty list is passed to put for this user.
     */
    override fun onMessageDeleted(message: Message) {
        val existing = messageCache.get(messageCacheLocal.getUserId()) as List<Message>?
        val updated: MutableList<Message> = ArrayList()

        if (existing != null){
            updated.addAll(elements = existing.filter { it != message })
        }

        onLikesLoaded(updated)
    }

    override fun onMessagesLoaded(likes: List<*>?) {
        matchCache.put(likes, messageCacheLocal.getUserId())
    }

    /** Emits the cached conversations (an empty list when none), for Observable.create. */
    fun emitMessages(emitter: ObservableEmitter<AppResponse>) = FetchTask(this, 0).subscribe(emitter)

    /** Emits the cached matches and like header, for Observable.create. */
    fun emitMatches(emitter: ObservableEmitter<AppResponse>) = FetchTask(this, 1).subscribe(emitter)
}
