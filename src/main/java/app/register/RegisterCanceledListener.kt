/*
 * Reports a cancelled Firestore task to the create-user callback as onSuccess with a null result;
 * both kind values run the same step.
 */
package app.register

import app.register.callback.CreateUserCallback
import com.google.android.gms.tasks.OnCanceledListener

class RegisterCanceledListener(
    private val callback: CreateUserCallback,
    private val kind: Int
) : OnCanceledListener {

    override fun onCanceled() {
        when (kind) {
            0 -> {
                val cb = callback
                cb.onSuccess(null)
            }

            else -> {
                val cb = callback
                cb.onSuccess(null)
            }
        }
    }
}
