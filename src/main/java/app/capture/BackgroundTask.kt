/*
 * Runs one of several kinds of background work, picked by the mode number o, with data cast to the
 * type that mode expects. Mode 0 runs a loader and posts its result whether loading succeeds or
 * throws. Mode 1 wraps a reply-proxy boundary object, and mode 2 trims and may rebuild a disk
 * cache. Every other mode renders a weakly held View to a Base64 JPEG string.
 */
package app.capture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Process
import android.util.Base64
import android.view.View
import app.cache.DiskCache
import app.webview.ReplyProxy
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

class BackgroundTask(val data: Any, val o: Int) : Callable<Any> {

    /**
     * Holds the view only through a WeakReference, so a queued task does not keep the View alive;
     * mode 3 selects the capture branch.
     */
    constructor(view: View) : this(WeakReference(view), 3)

    override fun call(): Any? {
        when (o) {

            0 -> {

                val materializable = data as LoadTask
                // Set before any work starts, so the flag stays set even when loading throws.
                materializable.invoked.set(true)
                var loadInBackground: Any? = null
                try {

                    // Value 10 is Process.THREAD_PRIORITY_BACKGROUND.
                    Process.setThreadPriority(10)
                    loadInBackground = materializable.loader.onLoadInBackground()
                    Binder.flushPendingCommands()
                    return loadInBackground
                } catch (th: Throwable) {

                    // A failed load marks the task cancelled and rethrows; the finally block then
                    // posts null.
                    materializable.cancelled.set(true)
                    throw th
                } finally {

                    // The result is posted on success and on failure alike
                    materializable.postResult(loadInBackground)
                }
            }

            1 -> {

                return ReplyProxy().also {
                    it.delegate = data as JsReplyProxyBoundaryInterface
                }


            }

            2 -> {

                val io = data as DiskCache
                // Locks the cache object, so trimming and rebuilding cannot interleave with other
                // code that locks the same cache.
                synchronized(io) {

                    if (io.writer != null) {

                        io.trim()
                        if (io.needsRebuild()) {

                            io.rebuild()
                            io.pendingOps = 0
                        }
                    }
                }
                return null
            }

            else -> {

                // Returns an empty string when the view was collected or has a zero dimension,
                // because such a size cannot back a bitmap.
                val view = (data as WeakReference<*>).get() as View?
                return if (view == null || view.width == 0 || view.height == 0) "" else {


                    val view2 = view
                    val createBitmap =
                        Bitmap.createBitmap(view2.width, view.height, Bitmap.Config.RGB_565)
                    view2.draw(Canvas(createBitmap))
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    createBitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream)
                    // Flag 2 is Base64.NO_WRAP, so the string has no line breaks.
                    Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2)
                }
            }
        }
    }
}
