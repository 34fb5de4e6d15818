package com.cysarex.dating.chat.video.random.data

import app.common.LocalStorage
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.videocall.ResponseMapper
import app.videocall.VideoCallCacheHolder
import io.reactivex.rxjava3.core.Observable

/** The random video search: one request asks the server for a partner; the answer is a call's CallData. */
class VideoRandomRepository(private val store: LocalStorage) {

    private val cache = VideoCallCacheHolder(store)

    /** [genre] MEN, WOMEN or both otherwise; [seen] are partners not to offer again. */
    fun fetch(genre: String, seen: Collection<String>): Observable<*> {
        val params = HashMap<String, Any?>()
        params["user_id"] = store.getUserId()
        params["video_random_gender"] = genre
        params["video_random_seen"] = seen.joinToString(",")
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        return retrofit.create(ProfileApi::class.java)
            .getVideoRandom(params)
            .flatMap(ResponseMapper(cache, 0))
            .onErrorResumeNext(ResponseMapper(cache, 1))
            .retryWhen(ResponseMapper(cache, 2))
    }
}
