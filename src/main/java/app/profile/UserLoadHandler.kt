/*
 * Routes an Rx callback to StoryPresenter: type 0 forwards the value as a Throwable to
 * handleError, and any other type stores the response data as the presenter's user.
 */
package app.profile

import app.common.AppResponse
import com.cysarex.dating.chat.common.model.User
import io.reactivex.rxjava3.functions.Consumer

class UserLoadHandler : Consumer<Any> {
    val presenter: StoryPresenter
    val type: Int

    constructor(presenter: StoryPresenter, type: Int) {
        this.presenter = presenter
        this.type = type
    }

    override fun accept(t: Any) {
        when (type) {
            0 -> presenter.handleError(t as Throwable)
            else -> presenter.user = (t as AppResponse).data as User?
        }
    }
}
