/*
 * Consumes results of the visits request for VisitPresenter, choosing by kind between a toast, an
 * update of the empty state and the list, or passing a Throwable on to the presenter's
 * handleError.
 */
package chat.interaction.presenter

import app.common.AppResponse
import app.response.VisitResponse
import app.ui.state.ViewStateUtils
import app.ui.dialog.showToast
import com.cysarex.dating.chat.interaction.view.VisitFragment
import io.reactivex.rxjava3.functions.Consumer

// kind 0 and 3 handle responses, every other kind handles errors
class VisitResponseCallback(
    val presenter: VisitPresenter,
    val kind: Int
) : Consumer<Any> {

    /**
     * A value of the wrong type for the kind, such as an AppResponse with kind 2, throws
     * ClassCastException.
     */
    override fun accept(o: Any) {
        when (kind) {
            0, 3 -> handleResponse(o as AppResponse)
            else -> onError(o as Throwable)
        }
    }

    private fun onError(e: Throwable) {
        presenter.handleError(e)
    }

    private fun handleResponse(response: AppResponse) {
        when (kind) {
             0 -> response.message?.let { m -> presenter.view?.let { v -> (v as VisitFragment).activity?.let { a -> showToast(a, m) } } }
            else -> {
                val visits = (response.data as VisitResponse?)?.visits
                // The empty flag is true only for a non-null empty list; missing data sets it to
                // false.
                presenter.view?.let { view ->
                    ViewStateUtils.setEmpty(
                        (view as VisitFragment).getViewModel(), visits?.isEmpty() == true
                    )
                }
                // The visits are shown only when data is present.
                visits?.let { presenter.view?.let { v -> (v as VisitFragment).showVisits(it) } }
            }
        }
    }
}
