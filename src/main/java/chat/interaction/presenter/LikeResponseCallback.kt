/*
 * Consumes results of the likes request for LikePresenter2, choosing by kind between a toast, an
 * update of the empty state and the list, or passing a Throwable on to the presenter's
 * handleError.
 */
package chat.interaction.presenter

import app.common.AppResponse
import app.response.LikeResponse
import app.ui.dialog.showToast
import app.ui.state.ViewStateUtils
import com.cysarex.dating.chat.interaction.view.LikeFragment
import io.reactivex.rxjava3.functions.Consumer

// kind 0 and 3 handle responses, every other kind handles errors
class LikeResponseCallback(
    val presenter: LikePresenter2,
    val kind: Int
) : Consumer<Any> {

    /**
     * A value of the wrong type for the kind, such as a Throwable with kind 0, throws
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
             0 -> response.message?.let { m -> presenter.view?.let { v -> (v as LikeFragment).activity?.let { a -> showToast(a, m) } } }
            else -> {
                val likes = (response.data as LikeResponse?)?.likes
                // The empty flag is true only for a non-null empty list; missing data sets it to
                // false.
                presenter.view?.let { view ->
                 ViewStateUtils.setEmpty(
                    (view as LikeFragment).getViewModel(), likes?.isEmpty() == true
                 )
                }
                // The list is shown only when data is present.
                likes?.let { presenter.view?.let { v -> (v as LikeFragment).showLikes(it) } }
            }
        }
    }
}
