/*
 * An Rx Action run when a filter request ends: type 0 hides the loading state and shows the
 * content, and any other type hides the saving state; nothing happens if the view is null.
 */
package app.filter

import com.cysarex.dating.chat.filter.view.FilterActivity
import io.reactivex.rxjava3.functions.Action

class FilterActionRunnable(val target: FilterPresenter, val actionType: Int) : Action {
    override fun run() {
        when (actionType) {
            0 -> {
                (target.view as FilterActivity?)?.showLoading(false)
                (target.view as FilterActivity?)?.showContent()
            }
            else -> (target.view as FilterActivity?)?.showSaving(false)
        }
    }
}
