package app.profile

import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity

class ProfileViewCallback(val kind: Int, val presenter: ProfilePresenter) : gn.a_2 {

    /**
     * Kind 0 clears loading. Every other kind calls refresh on the view.
     */
    override fun run() {
        when (kind) {
            0 -> (presenter.view as ProfileViewActivity?)?.setLoading(false)
            else -> (presenter.view as ProfileViewActivity?)?.refresh()
        }
    }
}
