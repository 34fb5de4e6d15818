package home

import app.common.AppResponse
import app.common.LocalStorage
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session.SessionContext
import com.cysarex.dating.chat.common.model.DataSuccess
import io.reactivex.rxjava3.core.Observable
import remote.HomeRemoteDataSource
import remote.HomeRemoteMapper

/**
 * The signed-in user's account: the user kept in [store], or the user and coins the server
 * answers, which are then kept in [store]. [session] is the same store as its callers read it.
 */
class DataSourceProvider(val store: LocalStorage) {

    val session: SessionContext get() = SessionContext(store, 0)

    /** Emits the account as a DataSuccess: the stored user unless fromCache is false. */
    fun load(fromCache: Boolean?): Observable<out Any> {
        if (fromCache != false) {
            return Observable.fromCallable { AppResponse(DataSuccess(user = store.getUser())) }
        }
        val remoteDataSource = HomeRemoteDataSource(store)
        val map = HashMap<String, Any?>()
        map["user_id"] = store.getUserId()
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        return retrofit.create(ProfileApi::class.java).getUser(map)
            .flatMap(HomeRemoteMapper(remoteDataSource, 6))
            .onErrorResumeNext(HomeRemoteMapper(remoteDataSource, 7))
            .retryWhen(HomeRemoteMapper(remoteDataSource, 8))
            .doOnNext { response -> ((response as AppResponse).data as DataSuccess?)?.user?.let { store.putUser(it) } }
    }
}
