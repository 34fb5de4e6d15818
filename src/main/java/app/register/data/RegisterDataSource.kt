package app.register.data

import app.register.callback.CreateUserCallback
import app.register.presenter.RegisterEmailCallback
import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User

/** What email registration needs from its data: the registration record, the session, the request. */
interface RegisterDataSource {

    fun createUser(
        userName: String,
        userBirthday: String,
        userGender: Int,
        userGenderSearch: Int,
        uuid: String,
        callback: CreateUserCallback
    )

    fun saveSession(user: User, token: Token)

    fun sendRegisterRequest(uuid: String, callback: RegisterEmailCallback)
}

/** The registration request that names only the registration record. */
data class RegisterRequest(val uuid: String)
