/*
 * Sends the user id and story id to deleteStory and maps the reply through ProfileResultMapper's
 * three stages on the io scheduler. Success, failure and completion go to StoryDeleteConsumer and
 * ClickRunnable on the main thread. The subscription is kept in the inherited disposables, which
 * onDestroy disposes after dropping the view.
 */
package app.stories

import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.contract.ViewContract
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.remote2.ProfileFetcher
import app.remote2.ProfileResultMapper
import com.cysarex.dating.chat.storie.view.StoryViewActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** The story viewer's presenter: deletes the shown story (story/delete), answered by StoryDeleteConsumer. */
class StoryVideoPresenter(view: ConnectionListener?, private val fetcher: ProfileFetcher) : ErrorHandler(), ViewContract {

    @JvmField
    var view: ConnectionListener? = view

    override fun getView(): ConnectionListener? = view

    /**
     * Loading is shown through a cast to StoryViewActivity; with no view attached nothing is
     * shown, but the request still goes out.
     */
    fun deleteStory(storyId: String?) {
        (view as StoryViewActivity?)?.showLoading(true)
        val params = HashMap<String, Any?>()
        params["user_id"] = fetcher.profileCacheLocal.userId
        params["story_id"] = storyId
        // Throws before any request is made when no Retrofit client has been set up.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit.create(ProfileApi::class.java).deleteStory(params)
            .flatMap(ProfileResultMapper(fetcher, 0))
            .onErrorResumeNext(ProfileResultMapper(fetcher, 1))
            .retryWhen(ProfileResultMapper(fetcher, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StoryDeleteConsumer(this, 0), StoryDeleteConsumer(this, 1), ClickRunnable(this, 20))
        disposables.add(disposable)
    }

    override fun onDestroy() {
        view = null
        disposables.dispose()
    }
}
