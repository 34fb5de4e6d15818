package app.installation

import app.common.RequestCallback
import app.register.RegisterRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.AppLog

/** End of the registration record's write (kind 0: added, 1: set by device id), whatever its outcome. */
class NativeAdLoadListener<T>(
    private val kind: Int,
    private val owner: RegisterRepository,
    private val callback: RequestCallback
) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {
        AppLog.logger.i(owner.tag, "firebaseFirestore addOnCompleteListener ($kind): ${task.isSuccessful}")
        callback.onComplete()
    }
}
