/*
 * Loads the current user's profile by sending the stored user id to ProfileApi.getUser and wiring
 * three ProfileResultMapper stages, one per operator, around the call.
 */
package app.remote2

import app.network.HttpClientHolder
import app.network.ProfileApi
import io.reactivex.rxjava3.core.Observable
import app.data.source.UserSource
import app.base.ResponseErrorHandler
import app.common.LocalStorage

class ProfileFetcher(
    val profileCacheLocal: LocalStorage
) : ResponseErrorHandler(2), UserSource {

    override fun fetchProfile(): Observable<Any> {
        val params = HashMap<String, Any?>()
        params["user_id"] = profileCacheLocal.getUserId()

        // This is thrown synchronously from fetchProfile rather than emitted, so callers see it
        // before any subscription happens.
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        // 9: user response, 10: its errors, 11: retries
        return retrofit.create(ProfileApi::class.java).getUser(params)
            .flatMap(ProfileResultMapper(this, 9))
            .onErrorResumeNext(ProfileResultMapper(this, 10))
            .retryWhen(ProfileResultMapper(this, 11))
    }
}
