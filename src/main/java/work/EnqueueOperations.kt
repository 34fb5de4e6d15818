package work

import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkRequest

abstract class EnqueueOperations {
    /**
     * Enqueues a single [WorkRequest] for background processing.
     *
     * @param request [WorkRequest] to enqueue
     */
    fun enqueue(request: WorkRequest) {
        val list = listOf(request)
        // Only works when this is a WorkManagerImpl. Any other subclass throws ClassCastException.
        val manager = this as WorkManagerImpl
        if (list.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        WorkContinuationImpl(manager, null, ExistingWorkPolicy.KEEP, list).enqueue()
    }

    /**
     * Enqueues a single [WorkRequest] as the unique work named "extractAssetPacks".
     *
     * @param existingWorkPolicy what to do when unique work of that name already exists
     * @param request [WorkRequest] to enqueue
     */
    fun enqueueUnique(existingWorkPolicy: ExistingWorkPolicy, request: WorkRequest) {
        val list = listOf(request)
        val manager = this as WorkManagerImpl
        // Every call shares the fixed name, so existingWorkPolicy decides how a new request and
        // the earlier unique work interact.
        WorkContinuationImpl(manager, "extractAssetPacks", existingWorkPolicy, list).enqueue()
    }
}
