/*
 * Fetches one page of the user's blocked list and shows it on the blocked-users screen.
 * loadBlockedUsers turns the loading indicator on and sends the user id and offset through
 * ProfileApi with ChatResponseMapper stages. Inline callbacks handle the result on the main
 * thread, and completion turns the indicator off.
 */
package app.presenter

import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.di.Services
import app.markers.SettingsBlockedContract
import app.markers.SettingsBlockedView
import app.data.DataSourceProvider
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.ui.dialog.showToast
import chat.common.mapper.ChatResponseMapper
import com.cysarex.dating.chat.settings.view.SettingsBlockedActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class SettingsBlockedPresenter(
    @JvmField var view: SettingsBlockedView?,
    @JvmField val repository: DataSourceProvider
) : ErrorHandler(), SettingsBlockedContract {

    override fun getView(): ConnectionListener? =
        view

    fun loadBlockedUsers(blockedOffset: Int?) {
        (view as SettingsBlockedActivity?)?.showLoading(true)
        val cache = (repository.source as Services).settingsRepository()
        val params = HashMap<String, Any?>()
        params["user_id"] = cache.settingsCacheLocal.userId
        // Kotlin's toString on a null Int yields the text "null", so offset 20 sends "20" and a
        // null offset sends "null".
        params["users_blocked_offset"] = blockedOffset.toString()
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val request = retrofit.create(ProfileApi::class.java).getBlockedUsers(params)
            .flatMap(ChatResponseMapper(cache, 9))
            .onErrorResumeNext(ChatResponseMapper(cache, 10))
            .retryWhen(ChatResponseMapper(cache, 11))
        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: AppResponse ->
                val blocked = response.data as List<*>? ?: ArrayList<Any>()
                // An empty page leaves the list the screen shows unchanged.
                if (blocked.isNotEmpty()) {
                    (view as SettingsBlockedActivity?)?.showBlockedUsers(blocked)
                }
                response.message?.let {
                    (view as SettingsBlockedActivity?)?.let { activity -> activity.showToast(it) }
                }
            }, { error: Throwable ->
                handleError(error)
            }) {
                (view as SettingsBlockedActivity?)?.showLoading(false)
            }

        disposables.add(disposable)
    }

    /**
     * The inline callbacks read view when they run, so clearing it keeps them off the destroyed
     * screen; dispose then cancels the request.
     */
    override fun onDestroy() {
        view = null
        disposables.dispose()
    }
}
