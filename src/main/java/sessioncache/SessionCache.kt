/*
 * Implements the registration data source only for saving. Both the data-source call saveSession
 * and the token listener's onUserTokenReceived write the user, then the token, into
 * registerCacheLocal.
 */
package sessioncache

import app.common.LocalStorage
import app.register.callback.CreateUserCallback
import app.register.data.RegisterDataSource
import app.register.presenter.RegisterEmailCallback
import chat.listener.UserTokenListener
import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User

/**
 * The local side of registration: it saves the session a registration answers with. The remote
 * operations belong to RegisterRepository and throw here.
 */
class SessionCache(val registerCacheLocal: LocalStorage) : RegisterDataSource, UserTokenListener {

    override fun createUser(
        userName: String,
        userBirthday: String,
        userGender: Int,
        userGenderSearch: Int,
        uuid: String,
        callback: CreateUserCallback
    ) {
        throw UnsupportedOperationException()
    }

    override fun saveSession(user: User, token: Token) {
        // The user and the token are written as two separate puts, so if the second one throws,
        // the user stays saved without its token.
        registerCacheLocal.putUser(user)
        registerCacheLocal.putToken(token)
    }

    override fun sendRegisterRequest(uuid: String, callback: RegisterEmailCallback) {
        throw UnsupportedOperationException()
    }

    /**
     * The listener callback reuses saveSession, so a shared user and token are stored exactly as a
     * registration's would be.
     */
    override fun onUserTokenReceived(sharedUser: User, token: Token) {
        saveSession(sharedUser, token)
    }
}
