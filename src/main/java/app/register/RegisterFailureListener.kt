/*
 * Handles a failed Firestore write from registration: logs the exception under the repository's
 * tag, then calls onSuccess with null followed by onFailure with the exception message. A null
 * message is replaced by a fixed fallback text, and both kind values run identical steps.
 */
package app.register

import logging.AppLog
import app.register.callback.CreateUserCallback
import com.google.android.gms.tasks.OnFailureListener

class RegisterFailureListener(
    private val owner: RegisterRepository,
    private val callback: CreateUserCallback,
    private val kind: Int
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                val cb = callback
                val fallback = "Error internal register: CODE 01"
                AppLog.logger.i(owner.tag, "firebaseFirestore addOnFailureListener: $e")
                cb.onSuccess(null)
                cb.onFailure(e.message ?: fallback)
            }

            else -> {
                val cb = callback
                val fallback = "Error internal register: CODE 01"
                AppLog.logger.i(owner.tag, "firebaseFirestore addOnFailureListener: $e")
                cb.onSuccess(null)
                cb.onFailure(e.message ?: fallback)
            }
        }
    }
}
