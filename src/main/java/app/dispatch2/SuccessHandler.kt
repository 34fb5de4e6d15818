package app.dispatch2

import app.common.RequestCallback
import app.register.RegisterRepository
import com.google.firebase.firestore.DocumentReference
import logging.AppLog

/**
 * Success side of a Firestore write. Kind 16: the registration record was added under a new id,
 * which the callback gets as the record's id.
 */
class SuccessHandler(private val kind: Int, private val owner: Any?, private val callback: Any?) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            16 -> {
                val document = result as DocumentReference
                AppLog.logger.i((owner as RegisterRepository).tag, "firebaseFirestore addOnSuccessListener: ${document.id}")
                (callback as RequestCallback).onSuccess(document.id)
            }
        }
    }
}
