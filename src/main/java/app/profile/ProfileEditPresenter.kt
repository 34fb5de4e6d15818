/*
 * Sends edited profile fields to the server and tracks the request for cleanup. updateProfile
 * marks the view as saving and builds a form map keyed by the current user id. It sends the map
 * through ProfileApi, chains PhotoResultMapper with kinds 6, 7 and 8 for mapping, error recovery
 * and retry, and hands results to callbacks on the main thread. onDestroy drops the view and
 * disposes every subscription.
 */
package app.profile

import app.chat.listeners.ClickRunnable
import app.common.ResponseDispatcher
import app.contract.RouterContract
import app.contract.StateContract
import app.installation.InstallationStore
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.remote2.PhotoResultMapper
import app.worker.WorkerCallbackAdapter
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.profile.profile.view.ProfileEditModifyActivity
import notification.ConfigProvider
import java.util.HashMap
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ProfileEditPresenter(
    val profile: Profile,
    var view: StateContract?,
    val repository: InstallationStore
) : RouterContract {
    val disposables: CompositeDisposable = CompositeDisposable()

    fun updateProfile(profile: Profile) {
        (view as ProfileEditModifyActivity?)?.setSaveLoading(true)
        val fetcher = repository.content as ConfigProvider
        val index = fetcher.profileFetcher()
        val hashMap = HashMap<String, Any>()
        val userId = index.profileCacheLocal.userId
        hashMap["user_id"] = userId
        // These fields are always sent as strings, while profession and about-me below are left
        // out when null.
        hashMap["profile_interest"] = profile.profileInterest.toString()
        hashMap["profile_looking_for"] = profile.profileLookingFor.toString()
        hashMap["profile_marital_status"] = profile.profileMaritalStatus.toString()
        hashMap["profile_religion"] = profile.profileReligion.toString()
        hashMap["profile_height"] = profile.profileHeight.toString()
        hashMap["profile_education"] = profile.profileEducation.toString()
        hashMap["profile_smoker"] = profile.profileSmoker.toString()
        hashMap["profile_sons"] = profile.profileSons.toString()
        hashMap["profile_drink"] = profile.profileDrink.toString()
        hashMap["profile_physical_type"] = profile.profilePhysicalType.toString()
        hashMap["profile_pets"] = profile.profilePets.toString()
        if (profile.profileProfession != null) {
            hashMap["profile_profession"] = profile.profileProfession.toString()
        }
        if (profile.profileAboutMe != null) {
            hashMap["profile_about_me"] = profile.profileAboutMe.toString()
        }
        // Fails before any request is built if the shared Retrofit instance has not been set up.
        val client = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val api = client.create(ProfileApi::class.java)
        val observable = api.updateProfile(hashMap)
            .flatMap(PhotoResultMapper(index, 6))
            .onErrorResumeNext(PhotoResultMapper(index, 7))
            .retryWhen(PhotoResultMapper(index, 8))
        // The request runs on the io scheduler and its callbacks on the main thread, so they can
        // update the view.
        val disposable = observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponseDispatcher(13, this, profile),
                WorkerCallbackAdapter(this, 7),
                ClickRunnable(this, 10)
            )
        disposables.add(disposable)
    }

    override fun onDestroy() {
        view = null
        // A disposed CompositeDisposable also disposes anything added later, so an updateProfile
        // call after this is cancelled at once.
        disposables.dispose()
    }
}
