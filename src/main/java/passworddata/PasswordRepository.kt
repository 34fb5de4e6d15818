package passworddata

import app.base.ResponseErrorHandler
import app.common.LocalStorage
import com.cysarex.dating.chat.common.model.User

/** The signed-in user the password is changed for; retries the request twice after a network error. */
class PasswordRepository(private val store: LocalStorage) : ResponseErrorHandler(2) {

    val user: User
        get() = store.user
}
