/*
 * Wraps a view's existing click listener so that each click still reaches it and is then logged.
 * The constructor takes that listener from the parent view and keeps only weak references to both
 * views. logClick builds a path and an ID for the parent, skips clicks that EventHistory already
 * handles, and passes a JSON payload with a view description and the screen name to a
 * TaskDispatcher.
 */
package app.events3

import android.view.View
import com.facebook.internal.o0_2
import dispatch.TaskDispatcher
import hierarchy.ViewHierarchy
import history.EventHistory
import org.json.JSONObject
import shield.CrashShield
import java.lang.ref.WeakReference
import java.util.Locale

class ViewClickLogger(
        parentView: View,
        clickedView: View,
        activityName: String
) : View.OnClickListener {
    /**
     * Holds the listener found on the parent view at construction; if it is null, a click is only
     * logged.
     */
    val originalListener: View.OnClickListener?
    val clickedViewRef: WeakReference<View?>
    /**
     * Weak references let both views be collected once their screen is gone, and logClick then
     * returns without logging.
     */
    val parentViewRef: WeakReference<View?>
    val screenName: String

    override fun onClick(view: View) {
        if (CrashShield.isCrashing(this)) {
            return
        }
        try {
            // The earlier listener runs before logging, so the app's own click handling still
            // happens if logging throws.
            originalListener?.onClick(view)
            logClick()
        } catch (e: Throwable) {
            CrashShield.handle(this, e)
        }
    }

    fun logClick() {
        if (CrashShield.isCrashing(this)) {
            return
        }
        try {
            val clickedView = clickedViewRef.get() ?: return
            val rootView = parentViewRef.get() ?: return
            try {
                val path: String = ViewTreeHelper.pathOf(rootView)
                val viewID = ViewIdentifier.idOf(rootView, path) ?: return
                // If this ID and path are already recorded, EventHistory processes the click
                // itself and no new payload is sent.
                if (EventHistory.processIfRecorded(viewID, path)) {
                    return
                }
                val logData = JSONObject()
                // The path and ID come from the parent view, but the description covers the
                // clicked view within that root.
                logData.put("view", ViewTreeHelper.describe(clickedView, rootView))
                logData.put("screenname", screenName)
                if (!CrashShield.isCrashing(this)) {
                    try {
                        o0_2.M(
                          TaskDispatcher(
                            logData,
                            path,
                            this,
                            viewID,
                            17
                          )
                        )
                    } catch (e: Throwable) {
                        CrashShield.handle(this, e)
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        } catch (e: Throwable) {
            CrashShield.handle(this, e)
        }
    }

    companion object {
        @JvmField
        val registeredViews: HashSet<ViewClickLogger> = HashSet()
    }

    init {
        originalListener = ViewHierarchy.existingClickListener(parentView)
        clickedViewRef = WeakReference(clickedView)
        parentViewRef = WeakReference(parentView)
        // Lowercases with the default locale, then removes every "activity" substring; for
        // example, "MainActivity" becomes "main".
        screenName = activityName.lowercase(Locale.getDefault()).replace("activity", "")
    }
}
