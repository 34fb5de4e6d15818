package request

import app.common.LocalStorage

object RequestParams {

    /** Puts the signed-in user's id under [userKey] and the other user's id under [otherKey]. */
    @JvmStatic
    fun putUserIds(session: LocalStorage, params: HashMap<String, Any>, userKey: String, otherKey: String, otherId: String) {
        params[userKey] = session.userId
        params[otherKey] = otherId
    }
}
