/*
 * Forwards the outcome of the asynchronous register call to a RegisterEmailCallback, reporting
 * success or an error message and then onComplete.
 */
package app.register

import app.register.presenter.RegisterEmailCallback
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterCallback : Callback<ResponseData> {
    constructor(callbackTarget: RegisterEmailCallback) {
        this.callbackTarget = callbackTarget
    }

    private val callbackTarget: RegisterEmailCallback

    override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
        var responseData: ResponseData? = response.body() as ResponseData?
        val errorBody = response.errorBody()
        // Retrofit fills errorBody only for unsuccessful responses, so HTTP errors land here; the
        // message is parsed from it, and onComplete runs even when none is found.
        if (errorBody != null) {
            val msg = ResponseError(errorBody).message
            if (msg != null) {
                callbackTarget.onError(msg)
            }
            callbackTarget.onComplete()
            return
        }
        if (responseData == null) {
            callbackTarget.onError("Register erro interno: 401")
            callbackTarget.onComplete()
        } else {
            // The body's success flag picks the branch; a false flag reports the server message
            // only when it is non-null, then completes.
            if (responseData.success == true) {
                callbackTarget.onSuccess()
                callbackTarget.onComplete()
            }
            if (responseData.success == false) {
                val msg = responseData.message
                if (msg != null) {
                    callbackTarget.onError(msg)
                }
                callbackTarget.onComplete()
            }
        }
    }

    override fun onFailure(call: Call<ResponseData>, throwable: Throwable) {
        // Network or conversion failures arrive here; a throwable without a message appends the
        // text null to the prefix.
        callbackTarget.onError("Register erro interno: " + throwable.message)
        callbackTarget.onComplete()
    }
}
