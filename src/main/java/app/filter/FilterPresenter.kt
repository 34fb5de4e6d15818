/*
 * Presents the search filter screen. loadPreference asks the profile API for the user's stored
 * preference, and savePreference posts new values. Each runs as an RxJava chain subscribed on the
 * io scheduler and delivered on the main thread. Mapping, error forwarding and retry for both go
 * through PreferenceResponseMapper kinds, and results reach the screen through
 * FilterResponseConsumer and FilterActionRunnable. Each subscription joins disposables, which
 * onDestroy clears along with the view.
 */
package app.filter

import app.common.ConnectionListener
import app.common.Destroyable
import app.common.ErrorHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.preference.FilterCacheHolder
import app.preference.PreferenceResponseMapper
import app.session.SessionContext
import com.cysarex.dating.chat.common.model.Preference
import com.cysarex.dating.chat.filter.view.FilterActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the signed-in user's search preference (who, ages, distance, own country only) and saves
 * the one the filter screen sends back.
 */
class FilterPresenter(var view: FilterActivity?, session: SessionContext) : ErrorHandler(), Destroyable {

    /**
     * The user id is read from this holder at each request, not copied when the presenter is
     * built.
     */
    private val cache = FilterCacheHolder(session.cache)

    var preference: Preference? = null

    /**
     * Returns null once onDestroy has run, so the inherited error handling then has no screen to
     * signal.
     */
    override fun getView(): ConnectionListener? = view

    fun loadPreference() {
        view?.showLoading(true)
        val data = HashMap<String, Any?>()
        data["user_id"] = cache.filterCacheLocal.userId
        // The Retrofit client must be set up before either request. If it is not, this throws on
        // the caller's thread before any request starts.
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit.create(ProfileApi::class.java).getPreference(data)
            .flatMap(PreferenceResponseMapper(cache, 0))
            .onErrorResumeNext(PreferenceResponseMapper(cache, 1))
            .retryWhen(PreferenceResponseMapper(cache, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FilterResponseConsumer(this, 0), FilterResponseConsumer(this, 1), FilterActionRunnable(this, 0))
        disposables.add(disposable)
    }

    fun savePreference(genre: Int, ageOf: Int, ageUpTo: Int, kilometer: Int, myCountry: Int) {
        view?.showSaving(true)
        val data = HashMap<String, Any?>()
        data["user_id"] = cache.filterCacheLocal.userId
        data["preference_genre"] = genre
        data["preference_age_of"] = ageOf
        data["preference_age_up_to"] = ageUpTo
        data["preference_kilometer"] = kilometer
        data["preference_my_country"] = myCountry
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        // Kinds 3, 4 and 5 are the save counterparts of the load chain's 0, 1 and 2. Consumers 2
        // and 3 with action 1 are the counterparts of consumers 0 and 1 with action 0.
        val disposable = retrofit.create(ProfileApi::class.java).savePreference(data)
            .flatMap(PreferenceResponseMapper(cache, 3))
            .onErrorResumeNext(PreferenceResponseMapper(cache, 4))
            .retryWhen(PreferenceResponseMapper(cache, 5))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FilterResponseConsumer(this, 2), FilterResponseConsumer(this, 3), FilterActionRunnable(this, 1))
        disposables.add(disposable)
    }

    /**
     * Disposing first cancels both chains, so no consumer runs afterwards. Clearing view then
     * makes getView return null.
     */
    override fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
