/*
 * Keeps the notification switches in step with the presenter's Notification object. A switch's
 * position in switches is its identity. The showX methods write to a fixed index,
 * onNotificationsLoaded passes the index as the listener's action, and each of the five companion
 * functions changes one field of the Notification. Every change goes through save, which edits the
 * presenter's notification in place and saves it whole while the switches are disabled.
 */
package com.cysarex.dating.chat.settings.view

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.data.DataSourceProvider
import app.di.Services
import app.markers.SettingsNotificationView
import app.presenter.NotificationPresenter
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Notification
import com.google.android.material.appbar.MaterialToolbar

/**
 * The five notification switches (messages, visits, likes, calls, sound). The current values are
 * loaded first; only then do the switches listen, and each change is saved at once.
 */
class SettingsNotificationActivity : AppCompatActivity(), SettingsNotificationView {

    lateinit var presenter: NotificationPresenter
    private lateinit var progress: ProgressBar
    private lateinit var switches: List<SwitchCompat>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_notification)
        findViewById<MaterialToolbar>(R.id.settings_notification_toolbar).setNavigationOnClickListener { finish() }
        progress = findViewById(R.id.settings_notification_progress)
        // This order fixes the indices 0 to 4: message, visit, like, call and sound. The showX
        // methods and the listener actions use these indices, so reordering the list would put
        // every value on the wrong switch.
        switches = listOf(R.id.settings_notification_switch_message, R.id.settings_notification_switch_visit,
            R.id.settings_notification_switch_like, R.id.settings_notification_switch_call,
            R.id.settings_notification_switch_sound).map { findViewById(it) }
        presenter = NotificationPresenter(this, DataSourceProvider(Services(applicationContext)))
        load()
    }

    private fun load() {
        // The listeners are removed before loading, so values the presenter sets during the load
        // are not saved back as changes.
        switches.forEach { it.setOnCheckedChangeListener(null) }
        showLoading(true)
        presenter.loadNotifications()
    }

    /**
     * A value of 1 turns a switch on, and 0 or any other value turns it off. The same rule holds
     * for the four methods below.
     */
    fun showMessageNotification(value: Int) { switches[0].isChecked = value == 1 }

    fun showVisitNotification(value: Int) { switches[1].isChecked = value == 1 }

    fun showLikeNotification(value: Int) { switches[2].isChecked = value == 1 }

    fun showCallNotification(value: Int) { switches[3].isChecked = value == 1 }

    fun showSoundNotification(value: Int) { switches[4].isChecked = value == 1 }

    fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // All switches are disabled while a request runs, so no change can be made until the
        // current load or save ends.
        switches.forEach { it.isEnabled = !loading }
    }

    /** The loaded values are on the switches, so from now on a change is the user's and is saved. */
    fun onNotificationsLoaded() {
        switches.forEachIndexed { action, switch -> switch.setOnCheckedChangeListener(SettingsNotificationCheckListener(this, action)) }
    }

    private fun save(change: (Notification) -> Unit) {
        // If no notification is loaded yet, the change is dropped: nothing is saved and the switch
        // keeps its new position.
        presenter.notification?.let {
            change(it)
            showLoading(true)
            presenter.saveNotifications()
        }
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            showLoading(false)
            // A retry reloads the values, so the listeners stay off until onNotificationsLoaded
            // attaches them again.
            showNoInternetDialog(this) { retry, _ -> if (retry) load() }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * true becomes 1 and false becomes 0, the same encoding that the showX methods read.
         */
        private fun Boolean.toSetting() = if (this) 1 else 0

        @JvmStatic
        fun onFirstSwitchChanged(activity: SettingsNotificationActivity, checked: Boolean) =
            activity.save { it.notificationMessage = checked.toSetting() }

        @JvmStatic
        fun onSecondSwitchChanged(activity: SettingsNotificationActivity, checked: Boolean) =
            activity.save { it.notificationVisit = checked.toSetting() }

        @JvmStatic
        fun onThirdSwitchChanged(activity: SettingsNotificationActivity, compound: CompoundButton, checked: Boolean) =
            activity.save { it.notificationLike = checked.toSetting() }

        @JvmStatic
        fun onFourthSwitchChanged(activity: SettingsNotificationActivity, checked: Boolean) =
            activity.save { it.notificationCall = checked.toSetting() }

        @JvmStatic
        fun onFifthSwitchChanged(activity: SettingsNotificationActivity, checked: Boolean) =
            activity.save { it.notificationSound = checked.toSetting() }
    }
}
