/*
 * Fetches stories for the current user and feeds the result back to StoryActivity. `loadStory`
 * shows a loading state, builds the request map and chains `getStories` through the
 * StoryRequestMapper stages 3, 4 and 5. The work runs on the io scheduler and the result is
 * delivered on the main thread to StoriesResponseConsumer (codes 0 and 1) and ClickRunnable 19.
 * Each subscription stays in `disposables2` until `onDestroy` releases the view and disposes them
 * all.
 */
package app.stories

import app.chat.listeners.ClickRunnable
import app.remote2.ProfileFetcher
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session.SessionContext
import app.stories.data.StoryRequestMapper
import app.stories.view.StoryPresenterContract
import app.stories.view.StoryView
import app.store.ApiRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.storie.view.StoryActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * `view` becomes null in `onDestroy`, so the consumers' `view?.let` calls then do nothing.
 */
class StoryPresenter(internal var view: StoryView?, val session: ApiRepository) :
        ErrorHandler(), StoryPresenterContract {

    override fun getView(): ConnectionListener? {
        return view
    }

    /**
     * Once disposed, a CompositeDisposable disposes anything added later at once, so a `loadStory`
     * call after `onDestroy` delivers nothing.
     */
    private val disposables2 = CompositeDisposable()

    /**
     * Starts at 10 and is replaced by the config limit of a successful, non-empty response.
     */
    var pageSize = 10
    var user: User? = User()

    fun loadStory(storyId: String?) {
        view?.let { (it as StoryActivity).showLoading(true) }

        // `session.source` must be a SessionContext, or this cast throws.
        val repository = ProfileFetcher((session.source as SessionContext).user)
        val data: MutableMap<String, Any?> = HashMap()
        data["user_id"] = repository.profileCacheLocal.userId
        // `story_id` is left out of the map, not sent as null, when no id is given.
        if (storyId != null)
            data["story_id"] = storyId

        // This throws after the loading state has already been shown, so a missing client leaves
        // the loading state on screen.
        val api = HttpClientHolder.retrofit?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val editDisposable = api.getStories(data)
                .flatMap(StoryRequestMapper(repository, 3))
                .onErrorResumeNext(StoryRequestMapper(repository, 4))
                .retryWhen(StoryRequestMapper(repository, 5))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StoriesResponseConsumer(this, 0),
                        StoriesResponseConsumer(this, 1),
                        ClickRunnable(this, 19))
        disposables2.add(editDisposable)
    }

    /**
     * Clearing `view` before disposing means a result that is already being delivered finds no
     * view to update.
     */
    override fun onDestroy() {
        user = null
        view = null
        disposables2.dispose()
    }

}
