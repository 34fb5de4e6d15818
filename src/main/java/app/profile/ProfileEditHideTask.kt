/*
 * Action that turns off a busy indicator on the owning presenter's view when it runs; kind 0 hides
 * the loading state, and every other kind hides the progress indicator.
 */
package app.profile

import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import io.reactivex.rxjava3.functions.Action

class ProfileEditHideTask(
    val owner: ProfileUploadPresenter,
    val kind: Int
) : Action {

    override fun run() {
        when (kind) {
            0 -> {
                if (owner.view != null) {
                    // The view is read again after the null check and cast to ProfileEditActivity,
                    // so a view of any other type throws ClassCastException.
                    val v = owner.view
                    (v as ProfileEditActivity).showLoading(false)
                }
            }
            1 -> {
                if (owner.view != null) {
                    val v = owner.view
                    (v as ProfileEditActivity).showProgress(false)
                }
            }
            2 -> {
                if (owner.view != null) {
                    val v = owner.view
                    (v as ProfileEditActivity).showProgress(false)
                }
            }
            else -> {
                if (owner.view != null) {
                    val v = owner.view
                    (v as ProfileEditActivity).showProgress(false)
                }
            }
        }
    }
}
