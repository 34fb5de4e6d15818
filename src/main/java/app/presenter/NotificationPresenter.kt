/*
 * Loads and saves the user's notification settings over ProfileApi. A load result lands in the
 * notification field through NotificationConsumer 0, and a save reads that same field, so the two
 * calls share it as the screen's current state. Both requests run on the io scheduler, deliver on
 * the main thread and are kept in disposables, which onDestroy cancels.
 */
package app.presenter

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.di.Services
import app.markers.SettingsNotificationContract
import app.markers.SettingsNotificationView
import app.data.DataSourceProvider
import app.network.HttpClientHolder
import app.network.ProfileApi
import chat.common.mapper.ChatResponseMapper
import com.cysarex.dating.chat.common.model.Notification
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class NotificationPresenter(
    @JvmField var view: SettingsNotificationView?,
    @JvmField val repository: DataSourceProvider
) : ErrorHandler(), SettingsNotificationContract {

    /**
     * Starts as a default Notification, so a save before any load still has values to send;
     * onDestroy sets it to null.
     */
    @JvmField
    var notification: Notification? = Notification()

    override fun getView(): ConnectionListener? =
        view

    /** Loads the current settings; NotificationConsumer 0 shows them, the finally action reports them loaded. */
    fun loadNotifications() {
        val cache = (repository.source as Services).settingsRepository()
        val params = HashMap<String, Any?>()
        params["user_id"] = cache.settingsCacheLocal.userId
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        // The third subscribe argument runs only on normal completion; an error goes to
        // NotificationConsumer 1, and the action is not called.
        val disposable = retrofit.create(ProfileApi::class.java).getNotifications(params)
            .flatMap(ChatResponseMapper(cache, 3))
            .onErrorResumeNext(ChatResponseMapper(cache, 4))
            .retryWhen(ChatResponseMapper(cache, 5))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NotificationConsumer(this, 0), NotificationConsumer(this, 1), NotificationFinallyAction(this, 0))
        disposables.add(disposable)
    }

    fun saveNotifications() {
        // Does nothing when notification is null, which is the case after onDestroy.
        notification?.let {
            val cache = (repository.source as Services).settingsRepository()
            val cacheLocal = (repository.source as Services).localCache()
            val params = HashMap<String, Any?>()
            params["user_id"] = cache.settingsCacheLocal.userId
            // Each flag of the current object becomes its own form field, next to user_id.
            params["notification_message"] = it.notificationMessage
            params["notification_visit"] = it.notificationVisit
            params["notification_like"] = it.notificationLike
            params["notification_call"] = it.notificationCall
            params["notification_sound"] = it.notificationSound
            val retrofit = HttpClientHolder.retrofit
                ?: throw IllegalStateException("HTTPClient is not initialized")
            val request = retrofit.create(ProfileApi::class.java).updateNotifications(params)
                .flatMap(ChatResponseMapper(cache, 21))
                .onErrorResumeNext(ChatResponseMapper(cache, 22))
                .retryWhen(ChatResponseMapper(cache, 23))
                .doOnNext(ResponseDispatcher(21, cacheLocal, it))
            val disposable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    NotificationConsumer(this, 2),
                    NotificationConsumer(this, 3),
                    NotificationFinallyAction(this, 1)
                )
            disposables.add(disposable)
        }
    }

    override fun onDestroy() {
        // Clearing notification makes later saveNotifications calls no-ops, and disposing cancels
        // any request still in flight.
        notification = null
        disposables.dispose()
        view = null
    }
}
