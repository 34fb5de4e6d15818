/*
 * Receives the outcome of a story delete request. Code 0 treats the value as an AppResponse: on
 * success it closes StoryViewActivity with RESULT_OK and a flag extra for the caller, then shows
 * any message. Any other code passes the value, as a Throwable, to `handleError`.
 */
package app.stories

import android.app.Activity
import android.content.Intent
import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.storie.view.StoryViewActivity
import io.reactivex.rxjava3.functions.Consumer

class StoryDeleteConsumer (private val presenter: StoryVideoPresenter,
                           private val type: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (type){
            0 -> {
                t as AppResponse
                //успех
                if (t.success == true){
                    presenter.view?.let{
                        it as StoryViewActivity
                        val intent = Intent()
                        intent.putExtra("key_story_intent_story_video_delete", true)
                        it.setResult(Activity.RESULT_OK, intent)
                        it.finish()
                    }
                }
                val toast = t.message
                // The message step runs whether or not the delete succeeded, after `finish()` has
                // already been called on success.
                if (toast != null) presenter.view?.let { (it as StoryViewActivity).showToast(toast) }
            }
            else -> {
                t as Throwable
                //ошибка
                presenter.handleError(t)
            }
        }
    }

}
