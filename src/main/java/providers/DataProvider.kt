package providers

import app.cache.LikeCache
import app.cache.MatchCache
import app.cache.MessageCache
import app.cache.MessageRepository
import app.common.LocalStorage

/** Gives the messages tab its session store and its local (cached) source. */
class DataProvider(val storage: LocalStorage) {

    fun localSource(): MessageRepository = MessageRepository(MessageCache, LikeCache, MatchCache, storage)
}
