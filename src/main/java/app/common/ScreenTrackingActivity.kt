/*
 * Sends a Firebase Analytics screen_view event from onCreate of every activity that extends this
 * class, naming both screen and class after the runtime subclass, and writes that name to the app
 * log.
 */
package app.common

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.appcompat.app.AppCompatActivity
import logging.AppLog

abstract class ScreenTrackingActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * onCreate runs again whenever the activity is recreated, as on rotation, so each recreation
     * logs another event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val screenName = this::class.java.simpleName
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        AppLog.logger.info("FirebaseAnalytics", "Tela aberta: $screenName")
    }
}
