package home

import app.common.AppResponse
import com.cysarex.dating.chat.common.model.NotificationNumber
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.common.model.StoreVipOffer
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.home.view.HomeActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Results of Home's requests, by kind: 2 the stored user, 4 the home reply's badge counts, 6 the
 * stored badge counts, 8 the VIP offer, 10 the coin offer; 3, 5, 7, 9, 11 and 20 are their errors.
 */
class HomePresenterConsumer(private val presenter: HomePresenter, private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        val view = presenter.getView() as HomeActivity?
        when (kind) {
            2 -> ((value as AppResponse).data as User?)?.let { presenter.user = it }
            4, 6 -> ((value as AppResponse).data as NotificationNumber?)?.let { presenter.updateNotificationBadges(it) }
            // No VIP offer (a VIP user gets none): the coin offer is asked for instead
            8 -> {
                val offer = (value as AppResponse).data as StoreVipOffer?
                if (offer != null) view?.displayStoreVipOffer(offer) else view?.displayStoreCoinOffer(null)
            }
            10 -> ((value as AppResponse).data as StoreCoinOffer?)?.let { view?.displayStoreCoinOffer(it) }
            else -> presenter.handleError(value as Throwable)
        }
    }
}
