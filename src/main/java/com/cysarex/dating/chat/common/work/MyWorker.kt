/*
 * Fetches the day's push notification from the server in the background and hands it to
 * FirebaseNotification for scheduling. createWork builds the request parameters from the cached
 * push-notification data and picks the signed-in or guest endpoint. It then chains response
 * handling, saving, retries and scheduling into one Single whose outcome becomes the worker
 * Result.
 */
package com.cysarex.dating.chat.common.work

import android.content.Context

import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker

import com.cysarex.dating.chat.common.firebase.FirebaseNotification

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import logging.AppLog

import app.network.HttpClientHolder
import app.network.ProfileApi
import app.worker.WorkerErrorFallback

import push.PushWorkerSource

import app.push.PushNotificationRepository

import java.util.HashMap

class MyWorker(
    context: Context,
    params: WorkerParameters,
    private val firebaseNotification: FirebaseNotification,
    private val repository: PushWorkerSource,
    private val date: String? = null,

    ) : RxWorker(context, params) {
    private val TAG = "MyWorker"
    val tag: String get() = TAG

    // sound stays on unless the cached setting is explicitly 0
    private fun isNotificationSoundOn(): Boolean {
        // A missing notification object or a null sound value also counts as on.
        val notificationSound = repository.localSource.pushNotificationCacheLocal.notification?.notificationSound
        return !(notificationSound != null && notificationSound == 0)
    }

    override fun createWork(): Single<Result> {
        AppLog.logger.i(TAG, "createWork")
        AppLog.logger.i(repository.TAG, "fetchDailyPushNotification")
        val remoteSource = PushNotificationRepository(repository.localSource.pushNotificationCacheLocal)
        AppLog.logger.i(remoteSource.TAG, "PushNotificationRemoteDataSource")
        val requestParams = HashMap<String, Any?>()
        val cacheLocal = remoteSource.pushNotificationCacheLocal
        // user?.userId: a guest has none (userId would clear the session store, push token included)
        requestParams["user_id"] = cacheLocal.user?.userId
        // Without a date the key is left out entirely rather than sent as null.
        if (date != null) {
            requestParams["date"] = date
        }
        // This throw happens while the Single is being built, so it leaves createWork directly and
        // never reaches onErrorReturn.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val api = retrofit.create(ProfileApi::class.java)
        // signed-in users use the authenticated endpoint, everyone else the guest one
        val request = if (cacheLocal.user != null && cacheLocal.token != null) {
            api.fetchDailyPushNotification(requestParams)
        } else {
            api.fetchDailyPushNotificationAsGuest(requestParams)
        }
        // retryWhen comes after handleResponse and saveNotification, so a failure in either of
        // them, or in the request, goes to retryOnError, and a resubscription sends the request
        // again. Scheduling runs only after the data is saved, and onErrorReturn turns any error
        // left over into the fallback's Result.
        return request
            .flatMap { response -> remoteSource.handleResponse(response) }
            .map { data -> remoteSource.saveNotification(data) }
            .retryWhen { errors -> remoteSource.retryOnError(errors) }
            .subscribeOn(Schedulers.io())
            .map { data -> firebaseNotification.scheduleDailyPushNotification(data, isNotificationSoundOn()) }
            .map { Result.success() }
            .onErrorReturn(WorkerErrorFallback(this))
            .doOnSuccess { result -> AppLog.logger.i(TAG, result.toString()) }
            .doOnError { error -> AppLog.logger.i(TAG, error.toString()) }
    }
}
