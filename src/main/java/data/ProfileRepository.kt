/*
 * Builds the verification request from the handler's stored user id and sends it through the
 * shared Retrofit client. The reply is mapped to a VerificationStatus, errors go to a
 * VerificationMapper built with kind 2, and retries are decided by one built with kind 0. Both
 * public getters run this same request, so the tab and the verification screens get one answer.
 */
package data

import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session.SessionContext
import app.verification.ProfileVerificationHandler
import app.verification.VerificationMapper
import app.verification.VerificationResponseMapper
import app.verification.model.VerificationStatus
import io.reactivex.rxjava3.core.Observable

/**
 * The signed-in user's verification: its state for the profile tab and the pose for the
 * verification screens, both from verification/get.
 */
class ProfileRepository {
    /**
     * Must be assigned before [source] or a fetch is used. While it is null, [source] throws
     * NullPointerException and a fetch throws IllegalStateException.
     */
    var dataSource: ProfileVerificationHandler? = null
    var tag: String? = null

    /** The session the verification photo is sent from. */
    val source: SessionContext
        get() = SessionContext(dataSource!!.profileVerificationCacheLocal, 0)

    fun getUserVerificationStatus(): Observable<VerificationStatus> = fetchVerification()

    fun getVerificationConfig(): Observable<VerificationStatus> = fetchVerification()

    @Suppress("UNCHECKED_CAST")
    private fun fetchVerification(): Observable<VerificationStatus> {
        val handler = dataSource ?: throw IllegalStateException("dataSource is not set")
        val params = HashMap<String, Any?>()
        params["user_id"] = handler.profileVerificationCacheLocal.userId
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        return retrofit.create(ProfileApi::class.java).getVerification(params)
            .flatMap(VerificationResponseMapper)
            .onErrorResumeNext { VerificationMapper(handler, 2).apply(it) as Observable<VerificationStatus> }
            .retryWhen { VerificationMapper(handler, 0).apply(it) as Observable<Any> }
    }
}
