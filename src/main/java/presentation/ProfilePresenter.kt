package presentation

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.contract.ViewContract
import app.contract.ViewModelContract
import data.ProfileRepository

/**
 * The profile tab's presenter: it reads the verification state through [repository]; the
 * fragment subscribes and hands the results to VerificationFragmentCallback.
 */
class ProfilePresenter(view: ViewModelContract?, val repository: ProfileRepository) : ErrorHandler(), ViewContract {

    @JvmField
    var view: ViewModelContract? = view

    override fun getView(): ConnectionListener? = view

    override fun onDestroy() {
        view = null
        disposables.dispose()
    }
}
