package app.presenter

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.contract.VideoOnlinePresenterBase
import app.contract.VideoOnlineView
import app.nearby.ApiHandler
import app.store.ApiRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The users online for video: holds the list's paging state (the server's page size and the time
 * of the first page, which later pages send back) and starts calls. The screen loads the pages
 * through [apiHandler]'s data source; results go to ResponseDispatcher 27, calls to 26.
 */
class VideoOnlinePresenter(
    var view: VideoOnlineView?,
    val apiHandler: ApiHandler,
    val apiRepository: ApiRepository
) : ErrorHandler(), VideoOnlinePresenterBase {

    var time: Long? = null

    var pageSize: Int = 0

    override fun getView(): ConnectionListener? = view

    override fun startCall(userId: String, thumb: String?) {
        disposables.add(
            apiRepository.fetchUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseDispatcher(26, this, thumb), OnLoadErrorHandler(this, 0))
        )
    }

    override fun onDestroy() {
        disposables.clear()
        view = null
    }
}
