package presentation

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.data.DataSourceProvider
import ext.api.SourceFour
import ext.api.SourceThree

/** The last Google registration step's presenter; [dataSource] holds the session store and device. */
class RegisterGooglePresenter(var view: SourceFour?, val dataSource: DataSourceProvider) : ErrorHandler(), SourceThree {

    override fun getView(): ConnectionListener? = view

    override fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
