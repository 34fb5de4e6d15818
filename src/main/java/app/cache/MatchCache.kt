package app.cache

import app.common.KeyValueStore

object MatchCache : KeyValueStore {
    // Pairs a match list with the user ID it was fetched for.
    private var cachedId: String? = null
    /**
     * A different id or an empty cached list both count as a miss and return null.
     */
    override fun get(id: String): Any? = if (cachedId == null || cachedId != id || cachedList.isNullOrEmpty()) null else cachedList

    /**
     * A null value is ignored, keeping the earlier list and its id.
     */
    override fun put(value: Any?, id: String) { val list = value as List<*>?; if (list != null) { cachedId = id; cachedList = list } }

    override fun clear() { cachedList = null; cachedId = null }

    private var cachedList: List<*>? = null
}
