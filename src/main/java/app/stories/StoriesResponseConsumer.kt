/*
 * Receives the outcome of the story-list request for StoryPresenter. Code 0 treats the value as an
 * AppResponse: it shows either the empty state or the stories, sets the page size, then shows any
 * message. Any other code treats the value as a Throwable and hands it to `handleError`.
 */
package app.stories

import app.common.AppResponse
import app.stories.data.StoryListData
import app.ui.dialog.showToast
import com.cysarex.dating.chat.storie.view.StoryActivity
import io.reactivex.rxjava3.functions.Consumer

class StoriesResponseConsumer(private val presenter: StoryPresenter,
                              private val type: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (type) {
            0 -> {
                // A value of the wrong class throws ClassCastException here.
                t as AppResponse
                //успех
                val v: StoryListData? = t.data as StoryListData?
                val u = v?.stories ?: ArrayList()
                val page = v?.config
                if (u.isEmpty())
                    presenter.view?.let { (it as StoryActivity).showEmptyStories() }
                else
                    if (page != null) {
                        presenter.pageSize = page.limit
                        presenter.view?.let { (it as StoryActivity).showStories(u) }

                    }
                // The message is shown for an empty list and for a full one alike.
                val toast: String? = t.message
                if (toast != null) presenter.view?.let { (it as StoryActivity).showToast(toast) }

            }
            else -> {
                t as Throwable
                //ошибка
                presenter.handleError(t)
            }
        }
    }
}
