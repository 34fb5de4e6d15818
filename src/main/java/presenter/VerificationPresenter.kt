package presenter

import android.app.Activity
import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.contract.ViewContract
import app.ui.dialog.showToast
import app.verification.model.VerificationStatus
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.common.model.UserVerificationConfig
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationFragmentAttachListener
import data.ProfileRepository

/**
 * The verification screens' presenter: the pose (config) from verification/get and the result of
 * sending the photo. [view] is the step the host shows now.
 */
class VerificationPresenter(private var activity: Activity?, val repository: ProfileRepository) : ErrorHandler(), ViewContract {

    @JvmField
    var view: ProfileVerificationFragmentAttachListener? = null

    var config: UserVerificationConfig? = null

    override fun getView(): ConnectionListener? = activity as ConnectionListener?

    /** The signed-in user's picture, shown on the first step. */
    fun getThumb(): String? = repository.dataSource?.profileVerificationCacheLocal?.user?.userThumb

    /** A refused earlier attempt (status 3) is announced before the new one. */
    fun onConfigLoaded(status: VerificationStatus) {
        config = status.userVerificationConfig
        if (status.userVerification?.status == 3) view?.onRetry()
    }

    fun onConfigError(error: Throwable) {
        handleError(error)
        view?.onDismiss()
    }

    fun onConfigComplete() {
        view?.setLoading(false)
    }

    /** Sent: the profile tab shows the verification in progress. */
    fun onSubmitSuccess(response: Any) {
        val result = response as AppResponse
        result.message?.let { activity?.showToast(it) }
        if (result.success == true) {
            view?.onDismiss()
        } else {
            view?.setLoading(false)
        }
    }

    fun onSubmitError(error: Throwable) {
        handleError(error)
        if (error is ResponseError) error.message?.let { activity?.showToast(it) }
        view?.setLoading(false)
    }

    fun onSubmitComplete() {
        view?.setLoading(false)
    }

    override fun onDestroy() {
        view = null
        activity = null
        disposables.dispose()
    }
}
