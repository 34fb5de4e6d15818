/*
 * Persists the user and token delivered with a login to local storage, writing the user first and
 * then the token.
 */
package app.session2

import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User
import app.session.SessionSink
import app.common.LocalStorage

class SessionWriter(val loginCacheLocal: LocalStorage) : SessionSink {

    override fun onUserTokenReceived(user: User, token: Token) {
        loginCacheLocal.putUser(user)
        loginCacheLocal.putToken(token)
    }
}
