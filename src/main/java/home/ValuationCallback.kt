package home

import com.cysarex.dating.chat.home.view.HomeActivity
import io.reactivex.rxjava3.functions.Action

/**
 * End of the account reload started by submitValuationStatus: the tabs are told (onAttachResult)
 * with the two flags it was started with, and show the user anew.
 */
class ValuationCallback(
    private val presenter: HomePresenter,
    private val isNonIntegrityValuation: Boolean?,
    private val fromStart: Boolean
) : Action {

    override fun run() {
        (presenter.getView() as HomeActivity?)?.notifyHomeAttachListener(isNonIntegrityValuation, fromStart)
    }
}
