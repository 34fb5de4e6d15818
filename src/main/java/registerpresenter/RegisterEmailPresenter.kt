package registerpresenter

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.data.DataSourceProvider

/** The email step's presenter; [interactor] provides what the email check is built from. */
class RegisterEmailPresenter(@JvmField var view: ConnectionListener?, val interactor: DataSourceProvider) : ErrorHandler() {

    override fun getView(): ConnectionListener? = view

    fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
