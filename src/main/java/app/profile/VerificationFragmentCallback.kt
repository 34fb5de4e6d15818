/*
 * Handles the result of a verification-status request for the profile fragment. Kind 0 reads the
 * status, shows a cancelable failure dialog when it is 3, and then passes the status to the
 * fragment. Any other kind treats the value as an error for the presenter.
 */
package app.profile

import app.verification.model.VerificationStatus
import presentation.ProfilePresenter
import com.cysarex.dating.chat.common.view.dialog.DialogUserVerificationFailure
import com.cysarex.dating.chat.profile.profile.view.ProfileFragment
import com.cysarex.dating.chat.profile.profile.view.ProfileFragmentCallback
import io.reactivex.rxjava3.functions.Consumer

class VerificationFragmentCallback(
    val presenter: ProfilePresenter,
    val kind: Int
) : Consumer<Any> {

    override fun accept(e: Any) {
        when (kind) {
            0 -> {
                (e as VerificationStatus).userVerification?.let { verification ->
                    // Status 3 means the verification failed
                    if (verification.status == 3) {
                        presenter.view?.let { component ->
                            val fragment = component as ProfileFragment
                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached when the result arrives.
                            val dialog = DialogUserVerificationFailure(fragment.requireActivity())
                            dialog.createDialog(ProfileFragmentCallback(fragment, 0))
                            dialog.setCancelable(true)
                            dialog.show()
                        }
                    }
                    // The fragment gets every status, including after the failure dialog has been
                    // shown.
                    presenter.view?.let { (it as ProfileFragment).updateVerificationStatus(verification.status) }
                }
            }
            else -> presenter.handleError(e as Throwable)
        }
    }
}
