package app.cache

import app.common.KeyValueStore

import com.cysarex.dating.chat.common.model.Like

object LikeCache : KeyValueStore {
    // Pairs a like with the user ID it was fetched for.
    private var cachedId: String? = null
    /**
     * Only one like is held; a different id returns null.
     */
    override fun get(id: String): Any? = if (cachedId == null || cachedId != id || cachedLike == null) null else cachedLike

    /**
     * A null value is ignored, keeping the earlier like and its id.
     */
    override fun put(value: Any?, id: String) { val like = value as Like?; if (like != null) { cachedId = id; cachedLike = like } }

    override fun clear() { cachedLike = null; cachedId = null }

    private var cachedLike: Like? = null
}
