/*
 * Packs up to three arguments and an integer selector into one Runnable, so a single class can
 * carry many different deferred actions to an executor or handler. run() switches on kind, casts
 * the stored arguments to the types that branch expects, and performs that action. A kind paired
 * with arguments of other types fails with ClassCastException at the first cast. Some branches
 * update state owned by the first argument, such as callback registries, task sets, surface state
 * and pending entries. Others pass all three arguments unchanged to a static helper.
 */
package app.core

import android.app.Activity
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.async.AsyncTask
import app.callback.ResultCallback
import app.capture.CaptureCallback
import app.db.QueryExecutor
import app.emoji.EmojiLoader
import app.emoji.EmojiResultCallback
import app.emoji.FontProviderHolder
import app.emoji.FontWorker
import app.flags.FlagHolder
import app.font.FontProvider
import app.keys.KeyResolver
import app.media.util.MediaHolder
import app.media.util.ResolvedKey
import app.pending.PendingEntry
import app.pending.PendingManager
import app.pending.ResultData
import app.pending.ResultStore
import app.state.RequestInfo
import app.state.StateHolder
import app.surface.SurfaceOwner
import app.surface.SurfaceViewImpl
import app.tasks.CameraRequest
import app.tasks.TaskCallback
import app.tasks.TaskState
import app.util.CaptureResult
import app.util.ErrorReporter
import app.util.Logger
import app.util.SurfaceRequest
import com.applovin.impl.b8_2
import com.applovin.impl.g5_2
import com.applovin.impl.j4_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.t4_2
import com.applovin.impl.u4_2
import com.applovin.impl.v3_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import dispatch.SessionState
import dispatch.SurfaceListenerHolder
import work.TagFormatter
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The three arguments are exposed as plain JVM fields and have no meaning until run() casts them
 * for the branch picked by kind. A non-null cast on a null argument throws before any work is
 * done.
 */
class DispatchRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val kind: Int,
) : Runnable {
    /**
     * Kinds 0 to 28 each have a branch. Every other value, including negatives, falls through to
     * the final else.
     */
    override fun run() {
        when (kind) {
            // The callback is added to the registry's callback collection and mapped to its
            // executor. Both updates happen on the thread that runs this, with no lock taken here.
            0 -> {
                val cache = firstArg as ProfileCache
                val executor = secondArg as Executor
                val callback = thirdArg as androidx.camera.core.impl.k_2
                val registry: CallbackRegistry = cache.registry
                registry.callbacks.add(callback)
                registry.executors[callback] = executor
            }
            1 -> {
                val status = firstArg as CaptureStatus
                val resultRef = secondArg as AtomicReference<*>
                val callback = thirdArg as CaptureCallback
                Logger.log("Camera2CapturePipeline")
                // The deadline is absolute wall-clock time. For example, a clock reading of 10,000
                // ms gives a deadline of 13,000 ms.
                val currentTimeMillis = System.currentTimeMillis()
                // Wait at most three seconds from now
                val deadline = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis
                // The reference may still hold null if no capture result has been stored yet. The
                // nullable cast lets that null reach the tracker.
                val result = resultRef.get() as CaptureResult?
                status.tracker.track(deadline, result)
                // The callback is completed with null straight after tracking starts, whatever the
                // tracker later decides.
                callback.complete(null)
            }
            // Session and surface are passed as nullable, so the listener must handle either being
            // absent.
            2 -> (firstArg as SurfaceListenerHolder).callback.onSurfacePrepared(secondArg as CameraCaptureSession?, thirdArg as Surface?)
            3 -> {
                val holder = firstArg as StateHolder
                val state = secondArg as SessionState?
                val task = thirdArg as AsyncTask<*>?
                Objects.toString(state)
                holder.tasks.remove(task)
            }
            // The previous value is passed to the live data only when present. The current value
            // is always passed, even when null.
            4 -> {
                val holder = firstArg as MediaHolder
                val previous = secondArg as androidx.camera.core.impl.j1_2?
                val current = thirdArg as androidx.camera.core.impl.j1_2?
                if (previous != null) {
                    (holder.liveData as androidx.lifecycle.j0_2).j(previous)
                }
                (holder.liveData as androidx.lifecycle.j0_2).f(current)
            }
            // Exactly one of the two runnables runs, synchronously on this thread, chosen by the
            // request's active state at this moment.
            5 -> {
                val request = firstArg as CameraRequest
                val whenActive = secondArg as Runnable
                val otherwise = thirdArg as Runnable
                if (request.isActive) {
                    whenActive.run()
                } else {
                    otherwise.run()
                }
            }
            6 -> {
                ErrorReporter.report((firstArg as RequestInfo).payload)
                throw NullPointerException()
            }
            7 -> (firstArg as com.google.firebase.messaging.r_2).u(secondArg as TaskState?, thirdArg as Map.Entry<*, *>?)
            // Same two-way choice as kind 5, driven by the holder's flag instead of request state.
            8 -> {
                val holder = firstArg as FlagHolder
                val whenSet = secondArg as Runnable
                val otherwise = thirdArg as Runnable
                if (holder.flag) {
                    whenSet.run()
                } else {
                    otherwise.run()
                }
            }
            9 -> {
                val owner = firstArg as SurfaceOwner
                val request = secondArg as SurfaceRequest
                val callback = thirdArg as TaskCallback
                // The surface implementation is reset before either path, so stale state from an
                // earlier request never survives.
                val surfaceImpl: SurfaceViewImpl = owner.surfaceImpl
                surfaceImpl.reset()
                // A pending release consumes this request. The flag is cleared so only one request
                // is cancelled, and the completer is finished with null so its waiter is not left
                // blocked.
                if (surfaceImpl.pendingRelease) {
                    surfaceImpl.pendingRelease = false
                    request.cancel()
                    request.completer.complete(null)
                } else {
                    surfaceImpl.request = request
                    surfaceImpl.callback = callback
                    // The request's resolution becomes the target size. For example, a 1920x1080
                    // request sets targetSize to 1920x1080.
                    val resolution: Size = request.resolution
                    surfaceImpl.targetSize = resolution
                    surfaceImpl.isReady = false
                    // If completion cannot happen right away, the SurfaceView's holder is fixed to
                    // the requested width and height. Completion is then expected once the surface
                    // reaches that size.
                    if (!surfaceImpl.tryToComplete()) {
                        Logger.log("SurfaceViewImpl")
                        surfaceImpl.owner.surfaceView.holder.setFixedSize(resolution.width, resolution.height)
                    }
                }
            }
            10 -> {
                val emojiLoader = firstArg as EmojiLoader
                val logger = secondArg as Logger
                val executor = thirdArg as ThreadPoolExecutor
                try {
                    // A missing provider is thrown as an exception so it takes the same failure
                    // path as any error raised during loading.
                    val holder: FontProviderHolder = FontProvider.load(emojiLoader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val worker = holder.metadataLoader as FontWorker
                    // The worker's executor is set under the worker's own lock, so code reading it
                    // under that lock sees the new value.
                    synchronized(worker.lock) {
                        worker.executor = executor
                    }
                    holder.metadataLoader.load(EmojiResultCallback(logger, executor))
                } catch (e: Throwable) {
                    logger.onFailed(e)
                    executor.shutdown()
                }
            }
            11 -> {
                val container = firstArg as ViewGroup
                val view = secondArg as View?
                val animationInfo = thirdArg as androidx.fragment.app.f_2
                // The view transition is ended before animationInfo is passed on.
                container.endViewTransition(view)
                animationInfo.c.a.c(animationInfo)
            }
            12 -> {
                val inOperation = firstArg as androidx.fragment.app.k2_2
                val outOperation = secondArg as androidx.fragment.app.k2_2
                val effect = thirdArg as androidx.fragment.app.q_2
                val inFragment: Fragment = inOperation.c
                val outFragment: Fragment = outOperation.c
                val isPop = effect.o
                val sharedElements = effect.n
                val impl = androidx.fragment.app.s1_2.a
                // On a pop, the outgoing fragment supplies the enter-transition callback.
                // Otherwise the incoming fragment does.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            13 -> {
                val impl = firstArg as androidx.fragment.app.z1_2
                val view = secondArg as View?
                val lastInEpicenterRect = thirdArg as Rect
                // The rect and the nullable view are passed straight to the static helper.
                androidx.fragment.app.z1_2.j(lastInEpicenterRect, view)
            }
            14 -> {
                val executor = firstArg as QueryExecutor
                val sql = secondArg as String
                val inputArguments = thirdArg as List<*>
                throw NullPointerException()
            }
            15 -> {
                val manager = firstArg as PendingManager
                val future = secondArg as AsyncTask<*>
                val entry = thirdArg as PendingEntry
                // succeeded starts as true. If the future is interrupted or fails, the listeners
                // are still told the work succeeded.
                var succeeded = true
                try {
                    succeeded = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                synchronized(manager.lock) {
                    // The key is resolved while holding the manager's lock, so the lookup, the
                    // removal and the notifications form one step for other users of that lock.
                    val key: ResolvedKey = KeyResolver.resolve(entry.spec)
                    val id = key.id
                    // Only drop the entry if it is still the one registered for this id
                    if (manager.findEntry(id) === entry) {
                        manager.removeEntry(id)
                    }
                    TagFormatter.get()
                    // Listeners run on this thread while the lock is held. Each one receives the
                    // key and result even when the stored entry was not removed.
                    for (listener in manager.listeners) {
                        listener.onComplete(key, succeeded)
                    }
                }
            }
            // Result data and request info are committed together through the store's delegate.
            16 -> (firstArg as ResultStore).delegate.commit(secondArg as ResultData, thirdArg as RequestInfo)
            // From here on, each branch passes its three arguments unchanged to a static helper.
            // The nullable casts let nulls reach the helper instead of failing here.
            17 -> com.applovin.impl.adview.a_2.m(firstArg as com.applovin.impl.adview.a_2?, secondArg as String?, thirdArg as String?)
            18 -> com.applovin.impl.b1_2.b(firstArg as com.applovin.impl.b1_2?, secondArg as List<*>?, thirdArg as ResultCallback?)
            19 -> com.applovin.impl.b1_2.c(firstArg as com.applovin.impl.b1_2?, secondArg as com.applovin.impl.sdk.ad.b_2?, thirdArg as ResultCallback?)
            20 -> b8_2.a(firstArg as b8_2?, secondArg as com.applovin.impl.sdk.network.e_2?, thirdArg as AppLovinPostbackListener?)
            21 -> g5_2.e(firstArg as g5_2?, secondArg as u4_2?, thirdArg as t4_2.a_2?)
            22 -> j4_2.d(firstArg as j4_2?, secondArg as Executor?, thirdArg as j4_2.b_2?)
            23 -> com.applovin.impl.l2_2.H(firstArg as MaxAdReviewListener?, secondArg as String?, thirdArg as MaxAd?)
            24 -> MaxAdViewImpl.j(firstArg as MaxAdViewImpl?, secondArg as com.applovin.impl.mediation.ads.a_2.a_3?, thirdArg as com.applovin.impl.mediation.d_2.b_2?)
            25 -> MaxFullscreenAdImpl.b_2.b(firstArg as MaxFullscreenAdImpl.b_2?, secondArg as String?, thirdArg as MaxError?)
            26 -> com.applovin.impl.sdk.network.b_2.a(firstArg as com.applovin.impl.sdk.network.b_2?, secondArg as com.applovin.impl.sdk.network.d_2?, thirdArg as AppLovinPostbackListener?)
            27 -> com.applovin.impl.v0_2.b(firstArg as com.applovin.impl.v0_2?, secondArg as com.applovin.impl.r0_2?, thirdArg as Activity?)
            // The else below handles every kind without its own branch, not just 29.
            28 -> v3_2.d(firstArg as v3_2?, secondArg as String?, thirdArg as Runnable?)
            else -> v3_2.b(firstArg as v3_2?, secondArg as View?, thirdArg as List<*>?)
        }
    }
}
