/*
 * Builds the complaint as a parameter map of the reporting user, the reported user and the reason
 * code. It returns the Observable from sendComplaint on the shared Retrofit client.
 */
package com.cysarex.dating.chat.video.data

import app.network.ApiService
import app.network.HttpClientHolder
import com.cysarex.dating.chat.common.model.ResponseData
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response

/** Reports [otherUserId], met in a call, for [reason] (1 spam … 7 under age). */
fun complaintRequest(userId: String?, otherUserId: String?, reason: Int): Observable<Response<ResponseData>> {
    val params = HashMap<String, Any?>()
    params["user_id"] = userId
    params["complaint_user_id"] = otherUserId
    params["complaint_type"] = reason
    // Throws at once, before any request exists, when the shared Retrofit client was never set.
    // Null ids go into the map as nulls.
    val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
    return retrofit.create(ApiService::class.java).sendComplaint(params)
}
