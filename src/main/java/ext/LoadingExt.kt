package ext

import android.view.View
import chat.interaction.contract.LikePresenterContract
import com.cysarex.dating.chat.interaction.view.LikeFragment

/** Shows or ends the likes page's loading state: the progress and the pull-to-refresh spinner. */
fun LikePresenterContract.setLoading(loading: Boolean) {
    val binding = (view as LikeFragment?)?.binding ?: return
    binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    binding.refreshLayout.isRefreshing = loading
}
