/*
 * Logs a message under the worker's tag when RxJava runs it as an Action. Type 0 logs finalizing,
 * and any other type logs disposal.
 */
package app.worker

import com.cysarex.dating.chat.common.work.MyWorker
import io.reactivex.rxjava3.functions.Action
import logging.AppLog

class WorkerDisposeAction(
    val worker: MyWorker,
    val type: Int
) : Action {
    override fun run() {
        when (type) {
            0 -> AppLog.logger.i(worker.tag, "Finalizing work, disposables disposed")
            else -> AppLog.logger.i(worker.tag, "Subscription is being disposed")
        }
    }
}
