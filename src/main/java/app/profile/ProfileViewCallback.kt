/*
 * Runs a finishing step on the profile view: kind 0 ends its loading state and every other kind
 * refreshes it, with nothing done while the view is null.
 */
package app.profile

import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import io.reactivex.rxjava3.functions.Action

class ProfileViewCallback(val kind: Int, val presenter: ProfilePresenter) : Action {

    override fun run() {
        when (kind) {
            0 -> (presenter.view as ProfileViewActivity?)?.setLoading(false)
            else -> (presenter.view as ProfileViewActivity?)?.refresh()
        }
    }
}
