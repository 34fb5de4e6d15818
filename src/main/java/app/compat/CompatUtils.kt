/*
 * Groups unrelated static helpers in a companion object: edge-effect pulls that depend on the
 * Android version, cascading cancellation of WorkManager work, main-thread checks and posting,
 * reflective messages to Unity, drawable tinting and unwrapping, bundle unparceling, child view
 * lookup and constraint-widget grouping. The helpers are independent of one another and need no
 * call order. The only state one of them uses is the cached Unity class. The volatile SharedValue
 * fields and appContext are plain holders that no helper here reads.
 */
package app.compat

import analyzer.WidgetGroup
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import checks.Assert
import edge.EdgeEffectApi21
import edge.EdgeEffectApi31
import graphics.WrappedDrawable
import graphics.WrappedDrawableBase
import state.SharedValue
import widgets.ConstraintWidget
import widgets.DimensionBehaviour
import widgets.Guideline
import widgets.HelperWidget
import work.Logger
import work.WorkState
import workimpl.Processor
import workimpl.WorkManagerImpl
import java.util.ArrayList

abstract class CompatUtils {

    abstract fun getStableId(): Long

    companion object {

        @Volatile
        @JvmField
        var primaryValue: SharedValue? = null

        @Volatile
        @JvmField
        var secondaryValue: SharedValue? = null

        @JvmField
        var appContext: Context? = null

        /**
         * Filled in on the first sendUnityMessage call whose lookup succeeds and reused
         * afterwards. It has no synchronization, so two threads may each look the class up once.
         */
        @JvmField
        var unityPlayer: Class<*>? = null

        @JvmStatic
        fun onEdgePull(
            edgeEffectCompat: EdgeEffect,
            deltaDistance: Float,
            displacement: Float,
        ): Float {
            // From API 31 it returns the distance the effect actually used. Below that, onPull
            // gives no such result, so the whole deltaDistance is reported as used: a pull of 0.2
            // returns 0.2.
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.onPullDistance(edgeEffectCompat, deltaDistance, displacement)
            } else {
                EdgeEffectApi21.onPull(edgeEffectCompat, deltaDistance, displacement)
                deltaDistance
            }
        }

        @JvmStatic
        fun getEdgeDistance(edgeEffectCompat: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.getDistance(edgeEffectCompat)
            } else {
                // Before API 31 there is no stretch distance to read, so the effect always counts
                // as fully released.
                0f
            }
        }

        /** Cancels the given work and all work that depends on it. */
        @JvmStatic
        fun cancelWork(workManagerImpl: WorkManagerImpl, workSpecId: String) {
            val workDatabase = workManagerImpl.workDatabase
            val dao = workDatabase.workSpecDao()
            val dependencyDao = workDatabase.dependencyDao()

            // A list used as a stack, so removeLast walks the dependency graph depth-first without
            // recursion. There is no visited set, so a work item reached through two parents is
            // processed once for each path.
            val idQueue = arrayListOf(workSpecId)
            while (idQueue.isNotEmpty()) {
                val currentId = idQueue.removeLast()
                val state = dao.getState(currentId)
                // Work that has already succeeded or failed keeps its state. Its dependents are
                // still pushed below whatever the state is.
                if (state != WorkState.SUCCEEDED && state != WorkState.FAILED) {
                    // Runs the update for unfinished work inside a transaction.
                    val database = dao.database
                    // Checks the database is not inside a suspending transaction before a blocking
                    // transaction is opened here.
                    database.assertNotSuspendingTransaction()
                    val cancelStatement = dao.cancelStatement
                    // The pooled statement is acquired once and released in the outer finally, so
                    // it goes back to the pool even if the update or the transaction throws. Index
                    // 1 binds the first placeholder, because SQLite placeholders count from 1.
                    val statement = cancelStatement.acquire()
                    statement.bindString(1, currentId)
                    try {
                        database.beginTransaction()
                        try {
                            statement.executeUpdateDelete()
                            database.setTransactionSuccessful()
                        } finally {
                            database.endTransaction()
                        }
                    } finally {
                        cancelStatement.release(statement)
                    }
                }

                idQueue.addAll(dependencyDao.getDependentWorkIds(currentId))
            }

            val processor = workManagerImpl.processor
            // While holding the processor lock, it marks the id as cancelled and detaches its
            // worker. The interrupt runs after the lock is released. Only the root workSpecId
            // reaches the processor and the schedulers; its dependents are changed only in the
            // database.
            val wrapper = synchronized(processor.lock) {
                Logger.get()
                processor.cancelledIds.add(workSpecId)
                processor.cleanUpWorker(workSpecId)
            }
            Processor.interrupt(wrapper, 1)

            for (scheduler in workManagerImpl.schedulers) scheduler.cancel(workSpecId)
        }

        @JvmStatic
        fun checkMainThread() {
            // Passes the result of isOnMainThread to Assert.checkState as the condition, together
            // with this message.
            Assert.checkState("Not in application's main thread", isOnMainThread())
        }

        @JvmStatic
        fun isOnMainThread(): Boolean {
            // Compares thread objects by identity, so it is true only on the thread that owns the
            // main Looper.
            return Looper.getMainLooper().thread === Thread.currentThread()
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // On the main thread the runnable runs at once and synchronously. From any other
            // thread it is queued, and it runs later.
            if (isOnMainThread()) {
                runnable.run()
            } else {
                val handler = Handler(Looper.getMainLooper())
                // Handler.post returns false when the main looper is quitting. That result goes to
                // Assert.checkState with this message.
                Assert.checkState("Unable to post to main thread", handler.post(runnable))
            }
        }

        @JvmStatic
        fun sendUnityMessage(objectName: String, messageContent: String) {
            // Any failure, such as the Unity class being absent, is logged and swallowed.
            // unityPlayer stays null in that case, so the lookup is tried again on the next call.
            try {
                if (null == unityPlayer) {
                    unityPlayer = Class.forName("com.unity3d.player.UnityPlayer")
                }
                // UnitySendMessage is called on the Class object. Java reflection ignores the
                // receiver for a static method, and the first argument is always the fixed string
                // shown.
                unityPlayer!!.getMethod(
                    "UnitySendMessage",
                    String::class.java,
                    String::class.java,
                    String::class.java
                ).invoke(unityPlayer, "UnityFacebookSDKPlugin", objectName, messageContent)
            } catch (e: Exception) {
                Log.e("xf.p0", "Failed to send message to Unity", e)
            }
        }

        /**
         * This and the next two helpers pass straight through to the Drawable tint setters. A null
         * list or mode is handed on as it is.
         */
        @JvmStatic
        fun setDrawableTint(drawable: Drawable, tint: Int) {
            drawable.setTint(tint)
        }

        @JvmStatic
        fun setDrawableTintList(drawable: Drawable, tint: ColorStateList?) {
            drawable.setTintList(tint)
        }

        @JvmStatic
        fun setDrawableTintMode(drawable: Drawable, tint: PorterDuff.Mode?) {
            drawable.setTintMode(tint)
        }


        /**
         * Width's MATCH_PARENT is checked against the vertical behaviour and height's against the
         * horizontal one. Example: width MATCH_PARENT with vertical WRAP_CONTENT is not resolved,
         * but height MATCH_PARENT with horizontal FIXED is, so the result is true.
         */
        @JvmStatic
        fun isDimensionResolved(
            verticalDimensionBehaviour: DimensionBehaviour?,
            horizontalDimensionBehaviour: DimensionBehaviour?,
            widthBehavior: DimensionBehaviour,
            heightBehavior: DimensionBehaviour,
        ): Boolean {
            val isWidthResolved = widthBehavior == DimensionBehaviour.FIXED
                    || widthBehavior == DimensionBehaviour.WRAP_CONTENT
                    || widthBehavior == DimensionBehaviour.MATCH_PARENT && verticalDimensionBehaviour != DimensionBehaviour.WRAP_CONTENT

            val isHeightResolved = heightBehavior == DimensionBehaviour.FIXED
                    || heightBehavior == DimensionBehaviour.WRAP_CONTENT
                    || heightBehavior == DimensionBehaviour.MATCH_PARENT && horizontalDimensionBehaviour != DimensionBehaviour.WRAP_CONTENT

            return isWidthResolved || isHeightResolved // Return true if either width or height is resolved
        }

        @JvmStatic
        fun safeUnparcel(dataBundle: Bundle?): Bundle? {
            if (dataBundle == null) {
                return null
            }
            // The class loader is set before first access so that custom Parcelables in the bundle
            // load through this class's loader.
            dataBundle.classLoader = CompatUtils::class.java.classLoader
            return try {
                // A Bundle unparcels lazily, so isEmpty forces the read at this point. Corrupt
                // data then throws BadParcelableException, and the method returns null instead of
                // a bundle that would fail later.
                dataBundle.isEmpty()
                dataBundle
            } catch (e: BadParcelableException) {
                Log.e("MediaSessionCompat", "Could not unparcel the data.")
                null
            }
        }

        @JvmStatic
        fun addToGroup(
            widget: ConstraintWidget,
            orientation: Int,
            groups: ArrayList<WidgetGroup>,
            group: WidgetGroup?,
        ): WidgetGroup? {
            // Orientation 0 reads the horizontal group; every other value reads the vertical
            // group. -1 means the widget has no group yet.
            val groupId =
                if (orientation == 0)
                    widget.horizontalGroup
                else
                    widget.verticalGroup
            var widgetGroup = group
            // If the widget already belongs to a different group, that group is found in groups
            // and the passed-in group is merged into it and removed from the list. If the group
            // cannot be found in the list, the passed-in group is kept.
            if (groupId != -1 && (widgetGroup == null || groupId != widgetGroup.id)) {
                for (j in groups.indices) {
                    val potentialGroup: WidgetGroup = groups[j]
                    if (potentialGroup.id == groupId) {
                        if (widgetGroup != null) {
                            widgetGroup.moveTo(orientation, potentialGroup)
                            groups.remove(widgetGroup)
                        }
                        widgetGroup = potentialGroup
                        break
                    }
                }
            } else if (groupId != -1) {
                // The widget is already in the passed-in group, so nothing changes.
                return widgetGroup
            }
            if (widgetGroup == null) {
                // A helper widget with no group of its own adopts the group of its first child
                // that has one in this orientation. An orientation other than 0 or 1 finds none.
                if (widget is HelperWidget) {
                    var containedGroupId = -1
                    for (j in 0 until widget.mWidgetsCount) {
                        val child: ConstraintWidget = widget.mWidgets[j]
                        if (orientation == 0) {
                            containedGroupId = child.horizontalGroup
                            if (containedGroupId != -1) {
                                break
                            }
                        }
                        if (orientation == 1) {
                            containedGroupId = child.verticalGroup
                            if (containedGroupId != -1) {
                                break
                            }
                        }
                    }
                    if (containedGroupId != -1) {
                        for (j in groups.indices) {
                            val potentialGroup: WidgetGroup = groups[j]
                            if (potentialGroup.id == containedGroupId) {
                                widgetGroup = potentialGroup
                                break
                            }
                        }
                    }
                }
                if (widgetGroup == null) {
                    // A new empty group gets the next id from the shared static counter. This code
                    // only ever increases that counter, so each group created here gets a
                    // different id.
                    widgetGroup = WidgetGroup()
                    widgetGroup.widgets = ArrayList<ConstraintWidget>()
                    widgetGroup.results = null
                    widgetGroup.moveTo = -1
                    widgetGroup.id = WidgetGroup.count

                    WidgetGroup.count++

                    widgetGroup.orientation = orientation
                }
                groups.add(widgetGroup)
            }
            val widgetList = widgetGroup.widgets
            // The widget is listed before its anchors are visited, so a repeated call for the same
            // widget and group stops here and does not revisit its anchors.
            if (widgetList.contains(widget) == false) {
                widgetList.add(widget)
                if (widget is Guideline) {
                    val guideline: Guideline = widget
                    // A guideline searches for dependents in the orientation opposite its own:
                    // mOrientation 0 searches orientation 1, and any other value searches 0.
                    guideline.mAnchor.findDependents(
                        if (guideline.mOrientation == 0)
                            1
                        else
                            0, widgetGroup, groups
                    )
                }
                val id = widgetGroup.id
                // Horizontal grouping follows the left and right anchors. Vertical grouping
                // follows top, baseline and bottom. The center anchor is followed in both cases.
                if (orientation == 0) {
                    widget.horizontalGroup = id
                    widget.mLeft.findDependents(orientation, widgetGroup, groups)
                    widget.mRight.findDependents(orientation, widgetGroup, groups)
                } else {
                    widget.verticalGroup = id
                    widget.mTop.findDependents(orientation, widgetGroup, groups)
                    widget.mBaseline.findDependents(orientation, widgetGroup, groups)
                    widget.mBottom.findDependents(orientation, widgetGroup, groups)
                }
                widget.mCenter.findDependents(orientation, widgetGroup, groups)
            }
            return widgetGroup
        }


        @JvmStatic
        fun findChildView(resId: Int, view: View?): View? {
            // A null view or a view that is not a group has no children, so the result is null.
            if (view !is ViewGroup) {
                return null
            }
            val group: ViewGroup = view
            val childCount = group.childCount
            // Searches each direct child's subtree in child order and returns the first match. The
            // given view itself is never checked against resId.
            for (i in 0 until childCount) {
                val child = group.getChildAt(i)
                val resView: View? =
                    child.findViewById(resId)
                if (resView != null) return resView
            }
            return null
        }

        @JvmStatic
        fun unwrapDrawable(drawable: Drawable): Drawable? {
            // A drawable that is not wrapped is returned unchanged. A wrapped one is unwrapped by
            // a single level only.
            if (drawable !is WrappedDrawable) return drawable

            // A wrapped drawable yields its inner drawable.
            return drawable.wrappedDrawable
        }
    }

}
