package app.presenter

import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Errors of the online list's requests: [type] 0 a call, 1 a page load (which also stops the
 * refresh indicator). The error goes to the presenter's ErrorHandler.
 */
class OnLoadErrorHandler(val presenter: VideoOnlinePresenter, val type: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        if (type == 1) {
            (presenter.view as VideoOnlineFragment?)?.binding?.refreshLayout?.isRefreshing = false
        }
        presenter.handleError(error)
    }
}
