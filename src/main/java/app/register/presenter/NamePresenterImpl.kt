package app.register.presenter

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.nearby.ApiHandler
import com.cysarex.dating.chat.register.email.view.RegisterNameFragment
import contract.NamePresenter
import contract.NameView

/** The name step of email registration; [interactor] checks the name with the backend. */
class NamePresenterImpl(var view: NameView?, val interactor: ApiHandler) : ErrorHandler(), NamePresenter {

    override fun getView(): ConnectionListener? = view

    /** The check failed: the error is shown and the step can be sent again. */
    fun onError(error: Throwable) {
        handleError(error)
        (view as RegisterNameFragment?)?.setLoading(false)
    }

    fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
