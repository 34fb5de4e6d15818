package app.data.local

import app.common.AppResponse
import app.common.LocalStorage
import app.data.source.UserSource
import io.reactivex.rxjava3.core.Observable

/** The signed-in user as the session store keeps it, answered like the server's user. */
class CachedUserSource(private val cache: LocalStorage) : UserSource {
    override fun fetchProfile(): Observable<Any> = Observable.fromCallable { AppResponse(cache.user) }
}
