package app.ui.state

import chat.interaction.presenter.LikePresenter2
import chat.interaction.presenter.VisitPresenter
import com.cysarex.dating.chat.interaction.view.LikeFragment
import com.cysarex.dating.chat.interaction.view.VisitFragment

object ViewStateUtils {

    /** Shows the empty state of the likes or visits page whose presenter is [viewModel], when [empty]. */
    @JvmStatic
    fun setEmpty(viewModel: Any?, empty: Boolean) {
        if (!empty) return
        when (viewModel) {
            is LikePresenter2 -> (viewModel.view as LikeFragment?)?.showEmptyState()
            is VisitPresenter -> (viewModel.view as VisitFragment?)?.showEmpty()
        }
    }
}
