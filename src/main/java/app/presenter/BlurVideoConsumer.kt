/*
 * Routes the results of the blur-video requests to the settings screen. accept picks its branch by
 * the index fixed at construction: indexes 0 and 2 pass the response to onResponse, and any other
 * index passes the throwable to the owner's handleError. A null owner.view turns every view call
 * into a no-op.
 */
package app.presenter

import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.common.model.VideoBlur
import com.cysarex.dating.chat.settings.view.SettingsBlurVideoActivity
import io.reactivex.rxjava3.functions.Consumer

// Even indexes handle a response, odd indexes an error; index 0 also applies the loaded blur status.
class BlurVideoConsumer(
    @JvmField val owner: BlurVideoPresenter,
    @JvmField val index: Int
) : Consumer<Any> {

    fun onResponse(response: AppResponse) {
        when (index) {
            0 -> {
                // The cast throws ClassCastException if data holds another type; null data just
                // skips showing the status.
                val blur = response.data as VideoBlur?
                if (response.success == true && blur != null) {
                    (owner.view as SettingsBlurVideoActivity?)?.showBlurStatus(blur.vblurStatus)
                }
                // The server message is toasted even when success is false.
                response.message?.let {
                    (owner.view as SettingsBlurVideoActivity?)?.let { activity -> activity.showToast(it) }
                }
            }
            else -> {
                response.message?.let {
                    (owner.view as SettingsBlurVideoActivity?)?.let { activity -> activity.showToast(it) }
                }
            }
        }
    }

    override fun accept(o: Any) {
        when (index) {
            0 -> onResponse(o as AppResponse)
            1 -> owner.handleError(o as Throwable)
            2 -> onResponse(o as AppResponse)
            else -> owner.handleError(o as Throwable)
        }
    }
}
