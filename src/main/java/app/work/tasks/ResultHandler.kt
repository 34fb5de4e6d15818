/*
 * Single-argument callback whose mode picks one of three actions: a cancellable dispatch to an
 * executor, shutting down and draining a channel, or handing an element that could not be
 * delivered to its handler. Only mode 1 uses the argument, as the error that closes the channel;
 * the other modes only cast it to Throwable.
 */
package app.work.tasks

import android.os.CancellationSignal
import callback.ResultCallback
import channels.BufferedElementChannel
import channels.ChannelMarkers
import channels.ClosedResult
import channels.ElementChannel
import com.google.firebase.messaging.r_2
import context.ExecutionContext
import delivery.UndeliveredElements
import errors.Failures
import exceptions.ExceptionHandler
import java.util.concurrent.Executor
import kotlin.jvm.internal.Lambda

class ResultHandler(
    private val func: Any?,
    private val block: Any?,
    private val params: Any?,
    private val mode: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val cancellationSignal = func as CancellationSignal?
                val task = BackgroundTask(0, block as Executor?, params as ResultCallback?)
                // Mode 0 wraps block and params in a mode-0 BackgroundTask, which posts the
                // callback to the executor, and runs it only when the signal is not cancelled.
                if (!CancellationChecks.isCancelled(cancellationSignal)) {
                    task.invoke()
                }
            }

            1 -> {
                // The error goes to func first, and then it closes the worker's channel before the
                // remaining elements are drained.
                val error = arg as Throwable?
                (func as (Throwable?) -> Unit).invoke(error)
                val worker = block as r_2
                (worker.d as ElementChannel).close(error)

                // Hand every element still queued to the callback
                while (true) {
                    var element: Any? = (worker.d as ElementChannel).poll()
                    // A ClosedResult marker ends the drain just like an empty poll.
                    if (element is ClosedResult) {
                        element = null
                    }
                    if (element == null) break
                    (params as (Any?, Throwable?) -> Unit).invoke(element, error)
                }

            }

            2 -> {
                arg as Throwable?
                if (func !== ChannelMarkers.EMPTY) {
                    val onUndeliveredElement = (block as BufferedElementChannel).onUndeliveredElement
                    Failures.fail(params)
                    throw NullPointerException()
                }
            }

            else -> {
                arg as Throwable?
                val onUndeliveredElement = func as (Any?) -> Unit
                val context = params as ExecutionContext
                // block is the undelivered element; a non-null result from invokeCatching is
                // reported to ExceptionHandler together with the captured context.
                UndeliveredElements.invokeCatching(onUndeliveredElement, block, null)?.also {
                    ExceptionHandler.handle(context, it)
                }
            }
        }
    }
}
