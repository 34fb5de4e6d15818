/*
 * Converts a Retrofit response into an Observable that emits one VerificationStatus, or into an
 * error Observable.
 */
package app.verification

import app.verification.model.VerificationStatus
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response

object VerificationResponseMapper : Function<Response<ResponseData>, Observable<VerificationStatus>> {
    override fun apply(response: Response<ResponseData>): Observable<VerificationStatus> {
        val result: ResponseData? = response.body()
        val errorBody: ResponseBody? = response.errorBody()
        return when (response.isSuccessful) {
            // On failure, the ResponseError is built from the error body when there is one,
            // otherwise from "Unknown error" and the HTTP status code.
            false -> Observable.error<VerificationStatus>(errorBody?.let { ResponseError(it) } ?: ResponseError(
                false, "Unknown error", response.code()
            ))
            else -> {
                // A successful response with a null body still emits a status, with null
                // verification fields and message. Code is always 0 on success.
                Observable.just(VerificationStatus().apply {
                    userVerification = result?.data?.userVerification
                    userVerificationConfig = result?.data?.userVerificationConfig
                    message = result?.message
                    code = 0
                })
            }
        }
    }
}
