/*
 * Runs one of many unrelated callbacks, chosen by kind, and casts first and second to whatever
 * that branch needs. The branches hand output surfaces to a frame processor, create input
 * SurfaceTextures, clear preview surface requests, deliver network responses and errors, and
 * notify table observers. Others dispatch jobs and events or post a delayed launch. Any kind not
 * matched, such as 5 or 11, falls to the final AppLovinFullscreenActivity call. A wrong cast for
 * the chosen kind throws ClassCastException when run.
 */
package app.tasks

import app.callbacks.MultiCallback
import app.compat.CompatUtils
import app.core.ActionResult
import app.core.CoreHelpers
import app.core.SurfaceRequestInfo
import app.datastore.ActionHost
import app.db.ObserverWrapper
import app.db.TableHolder
import app.db.TableObserver
import app.db.TableTracker
import app.events.Event
import app.exec.LaunchRunnable
import app.exec.Releasable
import app.gl.GlChecks
import app.listeners.Listener
import app.net.Response
import app.net.ResultCallback
import app.net.error.ErrorInfo
import app.net.error.ErrorResult
import app.os.MainHandler
import app.pool.ResultConsumer
import app.preview.PreviewCallback
import app.preview.PreviewSurfaceHost
import app.render.FrameProcessor
import app.render.SurfaceReleaseCallback
import app.work.Job
import app.work.Scheduler
import app.work.WorkManagerHolder
import app.workers.SchedulerHolder
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.ViewGroup
import androidx.fragment.app.k2_2
import androidx.fragment.app.q_2
import androidx.fragment.app.r_2
import androidx.fragment.app.s_2
import com.applovin.adview.AppLovinFullscreenActivity
import java.util.Random
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class DispatchTask(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Wraps the output surface in an ActionResult and delivers it to whichever consumer
            // the AtomicReference holds at run time.
            0 -> {
                (second as AtomicReference<ResultConsumer>).get().accept(ActionResult(first as OutputSurface))
            }

            1 -> {
                val processor = first as FrameProcessor
                val executor = processor.executor
                val output = second as OutputSurface
                val listener = MultiCallback(2, processor, output)
                // The surface is obtained with the processor's executor and a MultiCallback tied
                // to this processor and output. It is then registered with the renderer and
                // recorded in outputSurfaces under the output.
                val surface = output.getSurface(executor, listener)
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }

            2 -> {
                val processor = first as FrameProcessor
                val request = second as SurfaceRequestInfo
                processor.inputSurfaceCount++
                val secondary = request.secondaryInput
                val renderer = processor.renderer
                // The SurfaceTexture is built only after both GlChecks calls return.
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                // The texture name comes from the renderer's secondary or primary id, depending on
                // the request. Its buffer size is set to the requested resolution, for example
                // 1280 by 720.
                val textureId = if (secondary) renderer.secondaryTextureId else renderer.primaryTextureId
                val texture = SurfaceTexture(textureId)
                val resolution = request.resolution
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                request.provideSurface(surface, processor.executor, SurfaceReleaseCallback(processor, texture, surface))
                // Only the primary texture gets the processor as its frame-available listener on
                // the processor's handler; the secondary texture is only stored.
                if (request.secondaryInput) {
                    processor.secondaryTexture = texture
                } else {
                    processor.primaryTexture = texture
                    texture.setOnFrameAvailableListener(processor, processor.handler)
                }
            }

            3 -> (first as PreviewCallback).owner.surfaceListener.onSurfaceRequested(second as SurfaceRequestInfo)
            4 -> {
                val host = first as PreviewSurfaceHost
                val request = second as SurfaceRequestInfo?
                val current = host.surfaceRequest
                // Only clear the request if it is still the one being served.
                if (current != null && current === request) {
                    host.surfaceRequest = null
                    host.surfaceSize = null
                }
                // The release handle is released and cleared whether or not the request matched.
                val handle = host.releaseHandle
                if (handle != null) {
                    handle.release()
                    host.releaseHandle = null
                }
            }

            6 -> (first as com.bumptech.glide.e_2).M(second as Typeface)
            // Only the exception message is kept, and it may be null.
            7 -> (first as ResultCallback).onError(ErrorResult((second as Exception).message))
            8 -> ((first as ActionHost).callback() as ResultCallback).onResponse(second as Response)
            9 -> {
                val host = first as ActionHost
                // The error passed on is whatever the ObjectRef holds when the task runs, not when
                // it was posted.
                val callback = host.callback()
                (callback as ResultCallback).onError((second as Ref.ObjectRef<*>).element)
            }

            10 -> ((first as ActionHost).callback() as ResultCallback).onError(second as ErrorInfo)
            14 -> (first as ResultCallback).onError(second)
            15, 16, 17, 18 -> {
                // These kinds carry no usable receiver and always fail.
                CoreHelpers.requireInstance(first)
                throw NullPointerException()
            }

            19 -> (first as s_2).a(second as k2_2)
            20 -> {
                // Records whose fragment has no view are skipped; the rest apply their state to
                // the view, with second as the container.
                for (record in (first as q_2).c as List<r_2>) {
                    val fragment = record.a.c
                    val view = fragment.view
                    if (view != null) {
                        record.a.a.applyState(view, second as ViewGroup)
                    }
                }
            }

            23 -> {
                val context = second as Context
                // On API 28 and later the main-looper handler comes from MainHandler.create; older
                // versions construct a plain Handler.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    MainHandler.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The delay is 5000 ms plus Random.nextInt(1000), so it falls between 5000 and
                // 5999 ms.
                handler.postDelayed(LaunchRunnable(context, 1), 5000 + Random().nextInt(maxOf(1000, 1)).toLong())
            }

            24 -> {
                val keys = second as Array<String>
                val tracker = (first as TableHolder).tracker as TableTracker
                // The table names are cloned once, so every local observer gets the same copy and
                // later changes to the caller's array do not reach them.
                val argsCopy = keys.clone()
                // Iteration holds the observerMap lock, so other code synchronizing on that map
                // waits until all observers are notified.
                synchronized(tracker.observerMap) {
                    for (entry in tracker.observerMap) {
                        val observer = (entry as Map.Entry<*, *>).key as TableObserver
                        val wrapper = entry.value as ObserverWrapper
                        if (!observer.isRemote()) {
                            wrapper.notifyByTables(argsCopy)
                        }
                    }
                }
            }
            // Release runs even if the runnable throws, and the exception still propagates
            // afterwards.
            25 -> try {
                    (first as Runnable).run()
                } finally {
                    (second as Releasable).release()
                }
            26 -> ((first as SchedulerHolder).scheduler as Scheduler).dispatch(second as Job, 3)
            27 -> {
                // Each listener receives the event's payload, not the Event itself, in list order.
                val event = second as Event
                for (listener in first as MutableList<Listener>) listener.onEvent(event.payload)
            }
            28 -> {
                CompatUtils.cancelWork(first as WorkManagerHolder, (second as UUID).toString())
            }

            else -> AppLovinFullscreenActivity.a(first as AppLovinFullscreenActivity, second as Long?)
        }
    }

}
