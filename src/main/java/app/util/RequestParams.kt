package app.util

import app.common.LocalStorage

/** Request bodies that name the signed-in user and one other value. */
object RequestParams {

    /** Puts the stored user's id under [userKey] and [other] under [otherKey]. */
    @JvmStatic
    fun putUserIds(storage: LocalStorage, params: MutableMap<String, Any?>, userKey: String, otherKey: String, other: Any?) {
        params[userKey] = storage.userId
        params[otherKey] = other
    }
}
