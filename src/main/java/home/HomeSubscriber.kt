package home

import app.common.AppResponse
import com.cysarex.dating.chat.common.enum_.ValuationType
import com.cysarex.dating.chat.common.model.DataSuccess
import com.cysarex.dating.chat.common.model.Valuation
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.home.view.HomeActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Results of the presenter's requests, by kind: 0 the account after refreshCoins, 12 the account
 * after submitValuationStatus, 13 the rating check, 15 the saved location; 1, 14, 16 and 19 are
 * errors.
 */
class HomeSubscriber(private val presenter: HomePresenter, private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        val view = presenter.getView() as HomeActivity?
        when (kind) {
            0, 12 -> {
                val account = (value as AppResponse).data as DataSuccess?
                account?.user?.let { presenter.user = it }
                // The coins go to the video part of Home, which shows them
                if (kind == 0) view?.notifyVideoAttachListener(account?.coin?.coinQt)
            }
            // The server asks for a rating (status 1): its wait and countdown are kept and the
            // wait starts; otherwise the user has rated. Either way the server was asked today.
            13 -> {
                val valuation = (value as AppResponse).data as Valuation?
                val cache = presenter.valuationUseCase.repository.local().cache
                cache.put("logged_in_users_valuation_verify_server", Integer.parseInt(DateFormatter.currentDate()))
                if (valuation?.valuationStatus == 1) {
                    cache.put("logged_in_users_valuation_time_fade_in", valuation.valuationTimeFadeIn)
                    cache.put("logged_in_users_valuation_time_fade_out", valuation.valuationTimeFadeOut)
                    presenter.valuationUseCase.setValuationType(ValuationType.WAIT_FADE_IN_VALUATION.type)
                    view?.startValuationFadeInTimer()
                } else {
                    presenter.valuationUseCase.setValuationType(ValuationType.YES_VALUATION.type)
                }
            }
            15 -> view?.saveLocationToday()
            else -> presenter.handleError(value as Throwable)
        }
    }
}
