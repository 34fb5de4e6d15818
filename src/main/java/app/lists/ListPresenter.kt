package app.lists

import app.common.SessionStorage
import app.response.ListCallback
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Visit
import com.google.gson.Gson

/**
 * Keeps the first page of likes and of visits in the session store, so the tabs show them at once
 * before the server answers. ResponseConsumer hands over each new first page, which replaces the
 * kept one.
 */
class ListPresenter(private val store: SessionStorage) : ListCallback {

    private val gson = Gson()

    override fun onLikesLoaded(items: List<Any?>) {
        store.put(KEY_LIKES, gson.toJson(items))
    }

    override fun onVisitsLoaded(items: List<Any?>) {
        store.put(KEY_VISITS, gson.toJson(items))
    }

    fun likes(): List<Like> =
        store.getValueString(KEY_LIKES)?.let { gson.fromJson(it, Array<Like>::class.java).toList() } ?: emptyList()

    fun visits(): List<Visit> =
        store.getValueString(KEY_VISITS)?.let { gson.fromJson(it, Array<Visit>::class.java).toList() } ?: emptyList()

    companion object {
        private const val KEY_LIKES = "logged_in_users_likes"
        private const val KEY_VISITS = "logged_in_users_visits"
    }
}
