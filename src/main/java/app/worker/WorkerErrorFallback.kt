package app.worker

import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.work.ListenableWorker.Result
import com.cysarex.dating.chat.common.work.MyWorker
import io.reactivex.rxjava3.functions.Function
import logging.AppLog

/**
 * Maps any Throwable to a new Result.Failure after logging and recording it, so it never rethrows.
 */
class WorkerErrorFallback(val worker: MyWorker) : Function<Throwable, Result> {
    override fun apply(e: Throwable): Result {
        AppLog.logger.i(worker.tag, "onErrorReturn: response: $e")
        FirebaseCrashlytics.getInstance().log("MyWorker: log Error processing work: "+e.message)
        FirebaseCrashlytics.getInstance().recordException(e)
        return Result.Failure()
    }
}
