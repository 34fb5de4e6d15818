package app.worker

import com.cysarex.dating.chat.common.work.MyWorker
import gn.a_2
import schedulers.Schedulers

class WorkerDisposeAction(
    val worker: MyWorker,
    val type: Int
) : a_2 {
    override fun run() {
        // Only type 0 logs finalizing; every other value, negatives included, logs disposal.
        when (type) {
            0 -> Schedulers.DEFAULT_SCHEDULER.i(worker.tag, "Finalizing work, disposables disposed")
            else -> Schedulers.DEFAULT_SCHEDULER.i(worker.tag, "Subscription is being disposed")
        }
    }
}
