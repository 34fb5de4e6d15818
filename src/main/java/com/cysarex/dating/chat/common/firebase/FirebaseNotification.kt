package com.cysarex.dating.chat.common.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.common.AppResponse
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.PushNotification
import com.cysarex.dating.chat.common.model.Visit
import com.cysarex.dating.chat.historic.view.HistoricActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import com.squareup.picasso.Picasso

import logging.AppLog

import java.util.Random

class FirebaseNotification(private val context: Context) {

    private val TAG = FirebaseNotification::class.java.simpleName

    /**
     * The daily push the worker fetched, posted as the notification of its type: "historic" and
     * "call" share the call notification, an unknown type gets the plain one. Nothing is posted
     * unless the answer succeeded with a push.
     */
    fun scheduleDailyPushNotification(response: AppResponse, isSound: Boolean) {
        val pushNotification = response.data as PushNotification?
        if (response.success == true && pushNotification != null) {
            when (pushNotification.type) {
                "historic", "call" -> sendNotificationCall(pushNotification, isSound)
                "like" -> sendNotificationLike(pushNotification, isSound)
                "visit" -> sendNotificationVisit(pushNotification, isSound)
                "message" -> sendNotificationMessage(pushNotification, isSound)
                else -> sendNotification(pushNotification, isSound)
            }
        }
    }

    /**
     * Builds and posts one notification. A failed icon load only drops the large icon, and the
     * notification is still posted.
     */
    private fun createNotification(
        title: String?,
        description: String?,
        icon: String?,
        contentIntent: PendingIntent?,
        isSound: Boolean
    ) {
        // The channel is created before the builder uses its id. On O and later, a notification
        // posted to a missing channel is not shown.
        createNotificationChannel()
        var image: Bitmap? = null
        // Picasso's get() loads synchronously and throws on the main thread. Any failure here is
        // caught, leaving image null.
        try {
            image = Picasso.with(context).load(icon).resize(48, 48).get()
        } catch (e: java.lang.Exception) {
            AppLog.logger.i(TAG, "Error bitmap icon: " + e.message)
        }
        AppLog.logger.info(TAG, "icon: $icon")
        // The second argument is the channel id. It must equal the id built in
        // createNotificationChannel, which is the app name.
        val notification = NotificationCompat.Builder(context, context.getString(R.string.app_name))
        notification.setSmallIcon(R.mipmap.ic_launcher)
        notification.setLargeIcon(image)
        // A null title falls back to the app name for both the ticker and the content title.
        notification.setTicker(title ?: context.getString(R.string.app_name))
        notification.setContentTitle(title ?: context.getString(R.string.app_name))
        notification.setContentText(description)
        notification.setContentIntent(contentIntent)
        notification.setAutoCancel(true)
        notification.setPriority(
            NotificationCompat.PRIORITY_HIGH
        )
        notification.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        AppLog.logger.info(TAG, "isSound: $isSound")
        // On O and later, the channel's own settings decide sound and vibration. These builder
        // values take effect only below O.
        if (isSound) {
            // The pattern is 0 ms delay, 300 ms on, 200 ms off, 300 ms on.
            notification.setVibrate(longArrayOf(0, 300, 200, 300))
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            notification.setSound(sound)
        }
        val rand = Random()
        // The id is drawn from 0..10. Posting with an id already on screen replaces that
        // notification.
        val randomNumber: Int = rand.nextInt(11)
        NotificationManagerCompat.from(context).notify(randomNumber, notification.build())
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 (O).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name: CharSequence = context.getString(R.string.app_name)
            val description: String = context.getString(R.string.app_name)
            // The channel id is the app name as well
            val channel = NotificationChannel(context.getString(R.string.app_name), name, NotificationManager.IMPORTANCE_HIGH)
            channel.description = description
            val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The tap target depends on the cached session. HomeActivity opens only when both user and
     * token are present, otherwise SplashActivity.
     */
    fun sendNotification(
        pushNotification: PushNotification,
        isSound: Boolean
    ) {
        val title = pushNotification.title
        val description = pushNotification.description
        val icon = pushNotification.icon
        val intent: Intent
        val cacheLocal = FirebaseCacheLocal(context)
        intent = if (cacheLocal.user != null && cacheLocal.token != null) {
            Intent(context, HomeActivity::class.java)
        } else {
            Intent(context, SplashActivity::class.java)
        }
        val stackBuilder = TaskStackBuilder.create(context)
        // This adds the parent activities declared for the target, so back navigation from the
        // opened screen follows that chain.
        stackBuilder.addNextIntentWithParentStack(intent)
        // From API 31 (S) a PendingIntent must state its mutability, or creation throws. Older
        // versions keep only FLAG_UPDATE_CURRENT.
        val contentIntent: PendingIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent whose
            // intents are equal apart from extras. Its extras are then replaced by the new ones.
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        createNotification(title, description, icon, contentIntent, isSound)
    }

    fun sendNotificationCall(
        pushNotification: PushNotification,
        isSound: Boolean
    ) {
        val title = pushNotification.title
        val description = pushNotification.description
        val icon = pushNotification.icon
        val user = pushNotification.call?.user
        val call: Call? = pushNotification.call
        val intent: Intent
        val cacheLocal = FirebaseCacheLocal(context)
        intent = if (cacheLocal.user != null && cacheLocal.token != null) {
            val intent = Intent(context, HomeActivity::class.java)
            intent
        } else {
            val intent = Intent(context, SplashActivity::class.java)
            intent
        }
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intent)
        // When logged in, HistoricActivity is pushed on top of HomeActivity, so a tap opens it
        // with Home behind it. The splash route gets no extra screen.
        if (cacheLocal.user != null && cacheLocal.token != null) {
            val intent = Intent(context, HistoricActivity::class.java)
            stackBuilder.addNextIntent(intent)
        }
        val contentIntent: PendingIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        createNotification(title, description, icon, contentIntent, isSound)
    }

    fun sendNotificationLike(
        pushNotification: PushNotification,
        isSound: Boolean
    ) {
        val title = pushNotification.title
        val description = pushNotification.description
        val icon = pushNotification.icon
        val user = pushNotification.like?.user
        val like: Like? = pushNotification.like
        val intent: Intent
        val cacheLocal = FirebaseCacheLocal(context)
        intent = if (cacheLocal.user != null && cacheLocal.token != null) {
            val intent = Intent(context, HomeActivity::class.java)
            // Only the logged-in branch carries this extra. The splash intent gets none.
            intent.putExtra("value_home_notification_like", true)
            intent
        } else {
            val intent = Intent(context, SplashActivity::class.java)
            intent
        }
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intent)
        val contentIntent: PendingIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stackBuilder.getPendingIntent(
                1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        createNotification(title, description, icon, contentIntent, isSound)
    }

    fun sendNotificationMessage(
        pushNotification: PushNotification,
        isSound: Boolean
    ) {
        val title = pushNotification.title
        val description = pushNotification.description
        val icon = pushNotification.icon
        val user = pushNotification.message?.user
        val message: Message? = pushNotification.message
        val intent: Intent
        val cacheLocal = FirebaseCacheLocal(context)
        intent = if (cacheLocal.user != null && cacheLocal.token != null) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("value_home_notification_message", true)
            intent
        } else {
            val intent = Intent(context, SplashActivity::class.java)
            intent
        }
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intent)
        val contentIntent: PendingIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stackBuilder.getPendingIntent(
                2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        createNotification(title, description, icon, contentIntent, isSound)
    }

    fun sendNotificationVisit(
        pushNotification: PushNotification,
        isSound: Boolean
    ) {
        val title = pushNotification.title
        val description = pushNotification.description
        val icon = pushNotification.icon
        val user = pushNotification.visit?.user
        val visit: Visit? = pushNotification.visit
        val intent: Intent
        val cacheLocal = FirebaseCacheLocal(context)
        intent = if (cacheLocal.user != null && cacheLocal.token != null) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("value_home_notification_visit", true)
            intent
        } else {
            val intent = Intent(context, SplashActivity::class.java)
            intent
        }
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intent)
        val contentIntent: PendingIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stackBuilder.getPendingIntent(
                3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            stackBuilder.getPendingIntent(3, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        createNotification(title, description, icon, contentIntent, isSound)
    }
}
