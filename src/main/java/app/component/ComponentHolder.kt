package app.component

import app.cache.LikeCache
import app.cache.MatchCache
import app.cache.MessageCache
import app.cache.MessageRepository
import app.common.LocalStorage
import chat.mapping.MessageCacheAdapter

/** The messages tab's and the chat's cache and session holders, over one session store. */
class ComponentHolder(private val storage: LocalStorage) {

    /** The cached matches, like header and conversations of the signed-in user. */
    fun cacheHolder(): MessageRepository = MessageRepository(MessageCache, LikeCache, MatchCache, storage)

    /** The session (user id) and the request retry policy. */
    fun userHolder(): MessageCacheAdapter = MessageCacheAdapter(storage)
}
