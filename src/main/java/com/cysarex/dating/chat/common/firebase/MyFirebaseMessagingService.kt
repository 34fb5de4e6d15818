package com.cysarex.dating.chat.common.firebase

import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.cysarex.dating.chat.common.model.PushNotification

import settings.AppSettings
import logging.AppLog

/**
 * Receives FCM messages, which arrive on a background thread. That is why the synchronous icon
 * load works here and why badge broadcasts are posted to the main looper.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    private var baseCacheLocal: FirebaseCacheLocal? = null
    private var broadcaster: LocalBroadcastManager? = null

    private val TAG = MyFirebaseMessagingService::class.java.simpleName

    /**
     * This is null when no settings are stored. Since null != 0, the notification is then shown.
     */
    private val notificationCall: Int?
        get() {
            return baseCacheLocal?.notification?.notificationCall
        }
    private val notificationLike: Int?
        get() {
            return baseCacheLocal?.notification?.notificationLike
        }
    private val notificationMessage: Int?
        get() {
            return baseCacheLocal?.notification?.notificationMessage
        }
    /**
     * Sound is on when no settings are stored. Otherwise it is on unless the stored value is
     * exactly 0.
     */
    private val notificationSound: Boolean
        get() {
            val notification = baseCacheLocal?.notification
            if (notification != null) {
                return notification.notificationSound != 0
            }
            return true
        }

    private val notificationVisit: Int?
        get() {
            return baseCacheLocal?.notification?.notificationVisit
        }

    private fun userId(): String? {
        return baseCacheLocal?.userId
    }

    /**
     * Runs before onMessageReceived and onNewToken, so the cache and broadcaster are set by the
     * time those are called.
     */
    override fun onCreate() {
        baseCacheLocal = FirebaseCacheLocal(applicationContext)
        broadcaster = LocalBroadcastManager.getInstance(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        handleMessage(remoteMessage)
    }

    /**
     * Each type key is checked on its own, so a payload with several keys runs several branches. A
     * user-id mismatch returns from the whole method and skips the remaining branches.
     */
    private fun handleMessage(remoteMessage: RemoteMessage) {
        try {
            val handler = android.os.Handler(Looper.getMainLooper())
            val gson = Gson()
            val newNotification = FirebaseNotification(this)
            AppLog.logger.info(TAG, "remoteMessage: $remoteMessage")

            if (remoteMessage.data.isNotEmpty() && remoteMessage.data.containsKey(VALUE_MESSAGE)) {
                // The body is always read from "push", whichever type key matched. If "push" is
                // absent, Gson returns null, and the id access throws into the catch below.
                val pushNotification =
                    gson.fromJson(
                        remoteMessage.data[VALUE_PUSH],
                        PushNotification::class.java
                    )
                // Messages addressed to any id other than the cached user are dropped without a
                // notification or badge.
                if (pushNotification.id != userId()) {
                    AppLog.logger.info(TAG, "userId: ${pushNotification.id} not user log")
                    return
                }
                if (notificationMessage != 0) {
                    // The stored count grows only when a notification is actually shown. The badge
                    // broadcast below is sent either way.
                    baseCacheLocal?.putNotificationNumberMessage(1)
                    newNotification.sendNotificationMessage(
                        pushNotification,
                        notificationSound
                    )
                }
                handler.post { sendMessageBadge(this) }
            }

            if (remoteMessage.data.isNotEmpty() && remoteMessage.data.containsKey(VALUE_LIKE)) {
                val pushNotification =
                    gson.fromJson(
                        remoteMessage.data[VALUE_PUSH],
                        PushNotification::class.java
                    )
                if (pushNotification.id != userId()) {
                    AppLog.logger.info(TAG, "userId: ${pushNotification.id} not user log")
                    return
                }
                if (notificationLike != 0) {
                    baseCacheLocal?.putNotificationNumberLike(1)
                    newNotification.sendNotificationLike(pushNotification,
                        notificationSound
                    )
                }
                handler.post { sendLikeBadge(this) }
            }

            if (remoteMessage.data.isNotEmpty() && remoteMessage.data.containsKey(VALUE_VISIT)) {
                val pushNotification =
                    gson.fromJson(
                        remoteMessage.data[VALUE_PUSH],
                        PushNotification::class.java
                    )
                if (pushNotification.id != userId()) {
                    AppLog.logger.info(TAG, "userId: ${pushNotification.id} not user log")
                    return
                }
                if (notificationVisit != 0) {
                    baseCacheLocal?.putNotificationNumberVisit(1)
                    newNotification.sendNotificationVisit(pushNotification,
                        notificationSound
                    )
                }
                handler.post { sendVisitBadge(this) }
            }

            if (remoteMessage.data.isNotEmpty() && remoteMessage.data.containsKey(VALUE_CALL)) {
                val pushNotification =
                    gson.fromJson(
                        remoteMessage.data[VALUE_PUSH],
                        PushNotification::class.java
                    )
                if (pushNotification.id != userId()) {
                    AppLog.logger.info(TAG, "userId: ${pushNotification.id} not user log")
                    return
                }
                val inCall = AppSettings.inCall
                // A call notification is shown only while both call flags are false
                if (AppSettings.outgoingCall == false && AppSettings.incomingCall == false) {
                    // Calls add no stored count, unlike messages, likes and visits. The historic
                    // badge is still broadcast even when the notification is suppressed.
                    if (notificationCall != 0) {
                        newNotification.sendNotificationCall(
                            pushNotification,
                            notificationSound
                        )
                    }
                }
                handler.post { sendHistoricBadge(this) }
            }
        } catch (e: Exception) {
            AppLog.logger.info(TAG, "handleMessage e: " + e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * A type key's presence selects the branch. Its value is never read.
     */
    companion object {
        const val VALUE_PUSH = "push"
        const val VALUE_MESSAGE = "push_message"
        const val VALUE_LIKE = "push_like"
        const val VALUE_VISIT = "push_visit"
        const val VALUE_CALL = "push_call"

        /**
         * All four badges share the action "key_home_notifications", so a receiver tells them
         * apart by the boolean extra that is set.
         */
        private fun sendLikeBadge(service: MyFirebaseMessagingService) {
            val intent = Intent("key_home_notifications")
            intent.putExtra("value_home_notification_badge_like", true)
            service.broadcaster?.sendBroadcast(intent)
        }

        private fun sendVisitBadge(service: MyFirebaseMessagingService) {
            val intent = Intent("key_home_notifications")
            intent.putExtra("value_home_notification_badge_visit", true)
            service.broadcaster?.sendBroadcast(intent)
        }

        private fun sendHistoricBadge(service: MyFirebaseMessagingService) {
            val intent = Intent("key_home_notifications")
            intent.putExtra("value_home_notification_badge_historic", true)
            service.broadcaster?.sendBroadcast(intent)
        }

        private fun sendMessageBadge(service: MyFirebaseMessagingService) {
            val intent = Intent("key_home_notifications")
            intent.putExtra("value_home_notification_badge_message", true)
            service.broadcaster?.sendBroadcast(intent)
        }
    }
    /**
     * The new token is stored in the cache. It is not sent anywhere from here.
     */
    override fun onNewToken(token: String) {
        baseCacheLocal?.putTokenFcm(token)
    }
}
