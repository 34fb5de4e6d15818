package app.presenter

import app.common.AppResponse
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.settings.view.SettingsActivity
import io.reactivex.rxjava3.functions.Consumer

/** Kind 0: the signed-in user read again (UserPresenter.requestUpdate) is kept and shown. Other kinds: its error. */
class UserUpdateCallback(private val presenter: UserPresenter, private val kind: Int) : Consumer<Any> {

    override fun accept(o: Any) {
        val activity = presenter.view as SettingsActivity?
        activity?.showLoading(false)
        when (kind) {
            0 -> ((o as AppResponse).data as User?)?.let { user ->
                presenter.user = user
                activity?.showUser(user)
            }
            else -> presenter.handleError(o as Throwable)
        }
    }
}
