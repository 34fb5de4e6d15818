/*
 * A worker factory that never builds a worker, returning null for every worker class name.
 */
package work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

object NullWorkerFactory : WorkerFactory() {
    public override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): Worker? = null
}
