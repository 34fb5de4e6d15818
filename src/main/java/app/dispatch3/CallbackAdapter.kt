/*
 * Adapts one BooleanCallback to four listener interfaces, so activity results, apply calls and
 * task successes hand their value to that callback. Failures hand it null.
 */
package app.dispatch3

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.inmobi.media.S0

import app.callbacks.BooleanCallback
import app.functions.ApplyFunction
import app.results.ActivityResultListener

class CallbackAdapter(val kind: Int, val callback: BooleanCallback) : ActivityResultListener,
    ApplyFunction, OnFailureListener, OnSuccessListener<Any?> {
    override fun onFailure(e: Exception) {
        callback.invoke(null)
    }

    override fun onSuccess(param: Any?) {
        // For kinds 1 and 7, the callback and the value go to a helper instead of being invoked
        // here.
        when (kind) {
            1 -> { CredentialProviderPlayServicesImpl.`$r8$lambda$QP_bkjbuO_L1dWc5QbUCpZdvOMc`(callback, param)
                return}
            7 -> {S0.a(callback, param)
                return}
        }
        callback.invoke(param)
    }

    override fun onActivityResult(result: Any?) {
        callback.invoke(result)
    }

    override fun apply(input: Any?): Any? {
        return callback.invoke(input) as CameraProviderState?
    }
}
