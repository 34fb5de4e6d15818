package app.worker

import com.google.firebase.crashlytics.FirebaseCrashlytics
import work.x_2
import com.cysarex.dating.chat.common.work.MyWorker
import io.reactivex.rxjava3.functions.Function
import logging.AppLog

/**
 * Maps any Throwable to a new x_2 after logging and recording it, so it never rethrows.
 */
class WorkerErrorFallback(val worker: MyWorker) : Function<Throwable, x_2> {
    override fun apply(e: Throwable): x_2 {
        AppLog.logger.i(worker.tag, "onErrorReturn: response: $e")
        FirebaseCrashlytics.getInstance().log("MyWorker: log Error processing work: "+e.message)
        FirebaseCrashlytics.getInstance().recordException(e)
        return x_2()
    }
}
