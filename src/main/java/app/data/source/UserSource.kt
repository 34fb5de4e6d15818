package app.data.source

import io.reactivex.rxjava3.core.Observable

/** Where the signed-in user is read from: the server (ProfileFetcher) or the session store (CachedUserSource). */
interface UserSource {
    fun fetchProfile(): Observable<Any>
}
