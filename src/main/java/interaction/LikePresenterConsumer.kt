package interaction

import app.common.AppResponse
import app.ui.dialog.showToast
import chat.interaction.presenter.LikePresenter2
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.interaction.view.LikeFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 0: the answer to an advert watched for a like (its message is shown). Kind 1: that
 * request's error. Kind 3: the likes kept on the device, shown at once, then the first page is
 * asked of the server (with the progress only when nothing was kept). Kind 4: the kept likes could
 * not be read, so the first page is asked with the progress.
 */
class LikePresenterConsumer(private val presenter: LikePresenter2, private val kind: Int) : Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            0 -> (o as AppResponse).message?.let { message ->
                (presenter.view as LikeFragment?)?.activity?.let { showToast(it, message) }
            }
            1 -> presenter.handleError(o as Throwable)
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val kept = o as List<Like>
                if (kept.isNotEmpty()) (presenter.view as LikeFragment?)?.showLikes(kept)
                presenter.loadLikes(kept.isEmpty(), false, null)
            }
            else -> presenter.loadLikes(true, false, null)
        }
    }
}
