/*
 * Runs one of eight deferred jobs chosen by kind, casting the five untyped slots to the types that
 * job expects. Kind 0 runs an action inside an optional trace section and reports the outcome to a
 * live data holder and a completer. Kind 3 fetches a JSON document, stores one of its strings in a
 * shared holder and signals a thread waiting on a lock and condition. Kind 4 waits for a
 * credential task and then authenticates with its result, and every other kind forwards the slots
 * to a static method elsewhere.
 */
package work

import adload.LoadContext
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Trace
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import auth.AuthenticationParameters
import auth.Authenticator
import charsets.TextCharsets
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.w2_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.inmobi.media.V1
import com.inmobi.media.a2_2
import com.inmobi.media.b2_2
import com.tiktok.appevents.TTAppEvent
import com.tiktok.appevents.TTAppEventLogger
import credential.Credential
import functions.Action
import futures.Completer
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject
import session.Session
import tracer.Tracer
import tracing.TraceSections

/**
 * Runs one of several deferred tasks; [kind] selects the task and the meaning of the arguments.
 */
class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Builds a kind 3 task; key goes into second and result into third, which is the order the
     * kind 3 branch reads them.
     */
    constructor(
        url: URL,
        result: kotlin.jvm.internal.a0_2,
        key: String,
        lock: ReentrantLock,
        condition: Condition,
    ) : this(url, key, result, lock, condition, 3)

    override fun run() {
        // Each branch assumes the slots were filled for its kind; a slot of the wrong type throws
        // ClassCastException here, not later.
        when (kind) {
            0 -> {
                // The Tracer is only cast, never used afterwards.
                first as Tracer
                val label = second as String
                val init = third as Action
                val liveData = fourth as androidx.lifecycle.j0_2
                val completer = fifth as Completer
                // Read once, so beginSection and endSection stay paired even if tracing is
                // switched on or off while the action runs.
                val tracingEnabled = TraceSections.isEnabled()
                try {
                    if (tracingEnabled) {
                        Trace.beginSection(TraceSections.sectionName(label))
                    }
                    try {
                        // On success both receivers get ResultConstants.SUCCESS; any Throwable
                        // instead gives the live data a FailureResult and the completer the
                        // exception, and is not rethrown.
                        init.invoke()
                        val result = ResultConstants.SUCCESS
                        liveData.i(result)
                        completer.set(result)
                    } catch (e: Throwable) {
                        liveData.i(FailureResult(e))
                        completer.setException(e)
                    }
                } finally {
                    // In finally, so the section closes even if reporting the result throws.
                    if (tracingEnabled) {
                        Trace.endSection()
                    }
                }
            }
            // Branches 1, 2, 5, 6 and the default use nullable casts, so null slots pass through
            // to the called method.
            1 -> com.applovin.impl.a1_2.a(
                first as com.applovin.impl.a1_2?,
                second as View?,
                third as FrameLayout?,
                fourth as ViewTreeObserver?,
                fifth as ViewTreeObserver.OnGlobalLayoutListener?,
            )
            2 -> MediationServiceImpl.a(
                first as MediationServiceImpl?,
                second as w2_2?,
                third as com.applovin.impl.mediation.g_2?,
                fourth as Activity?,
                fifth as com.applovin.impl.mediation.ads.a_2.a_3?,
            )
            3 -> {
                // Reads the key for [kid] from the OpenID key endpoint, then wakes the waiting thread.
                val openIdKeyUrl = first as URL
                // The holder's field a is left unchanged when the request or parsing fails.
                val result = third as kotlin.jvm.internal.a0_2
                val kid = second as String
                val lock = fourth as ReentrantLock
                val condition = fifth as Condition
                val urlConnection = openIdKeyUrl.openConnection() as HttpURLConnection
                try {
                    // optString returns a default instead of throwing when the key is absent from
                    // the JSON object.
                    result.a = JSONObject(
                        com.facebook.appevents.j_2.P(BufferedReader(InputStreamReader(urlConnection.inputStream, TextCharsets.DEFAULT), 8192)).also {
                            urlConnection.inputStream.close()
                        },
                    ).optString(kid)
                } catch (e: Exception) {
                    e.message
                } finally {
                    urlConnection.disconnect()
                    // Condition.signal must be called while holding its lock; doing it in finally
                    // wakes the waiting thread whether or not the fetch succeeded.
                    lock.lock()
                    try {
                        condition.signal()
                    } finally {
                        lock.unlock()
                    }
                }
            }
            4 -> {
                val receiver = first as Authenticator
                val task = second as TaskCompletionSource<*>
                val context = third as Context
                val authenticationParameters = fourth as AuthenticationParameters
                val session = fifth as Session
                try {
                    // Tasks.await blocks until the credential task completes and throws if called
                    // on the main thread, so this kind must run on a background thread.
                    receiver.authenticate(
                        context,
                        Tasks.await(task.getTask()) as Credential,
                        authenticationParameters,
                        session,
                    )
                } catch (e: InterruptedException) {
                    // Interruption and task failure both surface as a RuntimeException wrapping
                    // the original exception.
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                }
            }
            5 -> a2_2.a(
                first as a2_2?,
                second as V1?,
                third as Handler?,
                fourth as b2_2?,
                fifth as WebView?,
            )
            6 -> TTAppEventLogger.d(
                first as TTAppEventLogger?,
                second as String?,
                third as JSONObject?,
                fourth as TTAppEvent.TTAppEventType?,
                fifth as String?,
            )
            else -> com.vungle.ads.internal.load.n_2.a(
                first as com.vungle.ads.internal.load.k_2?,
                second as LoadContext?,
                third as com.vungle.ads.internal.util.t_2?,
                fourth as com.vungle.ads.internal.downloader.r_2?,
                fifth as com.vungle.ads.internal.executor.l_2?,
            )
        }
    }
}
