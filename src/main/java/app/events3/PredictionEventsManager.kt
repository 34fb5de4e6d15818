/*
 * Turns on prediction-driven event tracking once per process and decides, for each resumed
 * activity, whether its views get tracked. initialize hands fetchPredictionSettings to an
 * executor. That method parses two lists of event names from a settings JSON string into the
 * shared sets, loads the prediction model file into PredictionEventsStore, and then re-runs
 * onActivityResumed for the current activity. onActivityResumed starts tracking only when the
 * enabled flag is set, the store is enabled and at least one set is non-empty; otherwise it stops
 * tracking. Every entry point first checks CrashShield and reports thrown errors to it.
 */
package app.events3

import android.app.Activity
import com.facebook.internal.a0_2
import com.facebook.v_2
import lifecycle.ActivityTracker
import model.ModelManager
import model.ModelTask
import org.json.JSONObject
import shield.CrashShield
import tracking.TrackingControl
import java.util.concurrent.atomic.AtomicBoolean

object PredictionEventsManager {
    /**
     * Set to true on the executor thread before the settings fetch, so a later initialize call
     * does not fetch again; onActivityResumed also reads it.
     */
    @JvmField
    val enabled = AtomicBoolean(false)
    @JvmField
    val productionEvents: LinkedHashSet<String> = LinkedHashSet()
    @JvmField
    val eligibleEvents: LinkedHashSet<String> = LinkedHashSet()

    @JvmStatic
    @Synchronized
    fun initialize() {
        if (CrashShield.isCrashing(PredictionEventsManager::class.java)) {
            return
        }
        try {
            v_2.c().execute {
                // getAndSet checks and sets in one atomic step, so only the first task to run
                // fetches; the flag stays true even if the fetch later fails.
                if (enabled.getAndSet(true)) return@execute
                fetchPredictionSettings()
            }
        } catch (e: Throwable) {
            CrashShield.handle(PredictionEventsManager::class.java, e)
        }
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        if (CrashShield.isCrashing(PredictionEventsManager::class.java)) {
            return
        }
        try {
            try {
                // Either list alone is enough: an empty production set with one eligible name
                // still starts tracking.
                if (enabled.get() &&
                        !CrashShield.isCrashing(PredictionEventsStore::class.java) &&
                        PredictionEventsStore.enabled &&
                        (productionEvents.isNotEmpty() || eligibleEvents.isNotEmpty())) {
                    ViewObserver.control.startTracking(activity)
                } else {
                    TrackingControl.stopTracking(activity)
                }
            } catch (e: Exception) {
            }
        } catch (e: Throwable) {
            CrashShield.handle(PredictionEventsManager::class.java, e)
        }
    }

    fun fetchPredictionSettings() {
        if (CrashShield.isCrashing(this@PredictionEventsManager)) {
            return
        }
        try {
            val queryAppSettings =
                    a0_2.h(v_2.b(), false) ?: return
            val rawSettings = queryAppSettings.k ?: return
            parseSettings(rawSettings)
            // With neither list filled there is nothing to predict, so the model file is not
            // loaded and no activity is re-checked.
            if (productionEvents.isEmpty() && eligibleEvents.isEmpty()) {
                return
            }
            val predictionFile = ModelManager.fileFor(ModelTask.MTML_APP_EVENT_PREDICTION)
                    ?: return
            PredictionEventsStore.loadEvents(predictionFile)
            // Re-evaluates the activity already on screen, whose resume may have come before the
            // settings were loaded.
            ActivityTracker.currentActivity?.get()?.let { onActivityResumed(it) }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashShield.handle(this, e)
        }
    }

    fun parseSettings(rawSettings: String) {
        if (CrashShield.isCrashing(this@PredictionEventsManager)) {
            return
        }
        try {
            val jsObj = JSONObject(rawSettings)
            // Each key is optional, and a missing key leaves that set as it was; names from
            // earlier calls stay because nothing here clears the sets.
            if (jsObj.has("production_events")) {
                val eventArray = jsObj.getJSONArray("production_events")
                for (i in 0 until eventArray.length()) {
                    productionEvents.add(eventArray.getString(i))
                }
            }
            if (jsObj.has("eligible_for_prediction_events")) {
                val eventArray = jsObj.getJSONArray("eligible_for_prediction_events")
                for (i in 0 until eventArray.length()) {
                    eligibleEvents.add(eventArray.getString(i))
                }
            }
        } catch (e: Exception) {
            // Malformed JSON or a non-string entry ends parsing here, and any names added before
            // the failure remain in the sets.
            return
        } catch (e: Throwable) {
            CrashShield.handle(this, e)
        }
    }
}
