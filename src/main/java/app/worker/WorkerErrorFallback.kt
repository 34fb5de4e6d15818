package app.worker

import ae.c_2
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
        c_2.a().b("MyWorker: log Error processing work: "+e.message)
        c_2.a().c(e)
        return x_2()
    }
}
