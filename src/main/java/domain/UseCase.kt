package domain

import app.common.AppResponse
import data.AppRepository
import io.reactivex.rxjava3.core.Observable

/**
 * A use case over one local store: the state of the rating prompt, and the app cache (the stored
 * user).
 */
class UseCase(val repository: AppRepository, @Suppress("UNUSED_PARAMETER") extra: Any? = null) {

    /** Stores the rating prompt's state, a ValuationType code. */
    fun setValuationType(type: Int) = repository.source.put("logged_in_users_valuation_status", type)

    /** Emits the stored user (null data when none is stored). */
    fun loadAppCache(): Observable<AppResponse> = Observable.fromCallable { AppResponse(repository.source.getUser()) }
}
