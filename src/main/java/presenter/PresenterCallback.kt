package presenter

import app.common.AppResponse
import io.reactivex.rxjava3.functions.Consumer
import vipstore.VipPresenter

/** The VIP status request's subscriber: 0 takes the answer, 1 (any other) the error. */
class PresenterCallback(private val presenter: VipPresenter, private val type: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (type) {
            0 -> presenter.onVipStatus(value as AppResponse)
            else -> presenter.onVipError(value as Throwable)
        }
    }
}
