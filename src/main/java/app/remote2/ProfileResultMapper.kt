/*
 * Converts each stage of a profile request's Rx chain into an observable, with one instance per
 * stage whose [type] decides the work done in apply. Response-stage types unwrap a Retrofit
 * response into an AppResponse whose payload depends on the type: locations for 3, a UserProfile
 * for 6, the user for 9, a UserDetails for 12 and a boolean success flag for every other response
 * type. Error-stage types hand the throwable to ResponseErrorHandler.handleError. All remaining
 * types pass the retry stream to the owning ProfileFetcher's transform.
 */
package app.remote2

import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import app.details.UserDetails
import app.data.UserProfile
import app.base.ResponseErrorHandler
import app.common.AppResponse
import retrofit2.Response

/**
 * Maps the results of the profile requests: [type] selects the request, and its
 * remainder modulo 3 the stage (0: response, 1: error, 2: retry).
 */
class ProfileResultMapper(
    val source: ProfileFetcher,
    val type: Int
) : Function<Any, ObservableSource<out Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(response: Any): ObservableSource<out Any> {
        // Only the listed values reach toResult or toError; with ProfileFetcher's types, 9 goes to
        // toResult, 10 to toError and 11 to forward.
        return when (type) {
            0, 3, 6, 9, 12, 15, 18, 21, 24, 27 -> {
                toResult(response as Response<ResponseData>)
            }
            1, 4, 7, 10, 13, 16, 19, 22, 25, 28 -> {
                toError(response as Throwable)
            }
            else -> forward(response as Observable<Throwable>)
        }
    }

    fun toError(error: Throwable): ObservableSource<out Any> {
        return ResponseErrorHandler.handleError(error)
    }

    fun forward(errors: Observable<Throwable>): ObservableSource<out Any> {
        return source.transform(errors)
    }

    fun toResult(response: Response<ResponseData>): ObservableSource<out Any> {
        if (!response.isSuccessful) {
            return Observable.error(ResponseErrorHandler.parseError(response))
        }
        // A successful response with an empty body becomes a ResponseError built from the HTTP
        // status message, so the error stage still sees a failure.
        val data = response.body()
            ?: return Observable.error(ResponseError(message = response.message()))
        // A response-stage type such as 15 matches none of these branches and yields only the
        // boolean success flag.
        when (type) {
            3 -> {
                return handleResultLocations(data)
            }

            6 -> {
                return handleResultUserProfile(data)
            }

            9 -> {
                return handleResultUser(data)
            }

            12 -> {
                return handleResultUserDetails(data)
            }

            else -> return handleResultBooleanData(data)
        }
    }

    private fun handleResultBooleanData(data: ResponseData): ObservableSource<out Any> {
        return Observable.just(AppResponse(data.success == true, data.success, data.message, data.typeCode))
    }

    private fun handleResultLocations(data: ResponseData): ObservableSource<out Any> {
        val locations = data.data?.locations
        if (locations != null) {
            return Observable.just(AppResponse(locations, data.success, data.message, data.typeCode))
        }
        return Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
    }

    private fun handleResultUserProfile(data: ResponseData): ObservableSource<out Any> {
        val user = data.data?.user
        val profile = data.data?.profile
        val photos = data.data?.photos
        // Profile and photos are dropped when the user is null; the user alone decides whether a
        // payload is attached.
        return if (user == null) {
            Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
        } else {
            Observable.just(AppResponse(UserProfile(user, profile, photos), data.success, data.message, data.typeCode))
        }
    }

    private fun handleResultUser(data: ResponseData): ObservableSource<out Any> {
        val user = data.data?.user
        if (user != null) {
            return Observable.just(AppResponse(user, data.success, data.message, data.typeCode))
        }
        return Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
    }

    private fun handleResultUserDetails(data: ResponseData): ObservableSource<out Any> {
        // Both the data block and its user must be present; otherwise the reply carries only
        // success, message and type code.
        val dataSuccess = data.data
        if (dataSuccess != null) {
            val user = dataSuccess.user
            if (user != null) {
                return Observable.just(
                    AppResponse(
                        UserDetails(
                            user, dataSuccess.profile, dataSuccess.photos, dataSuccess.stories,
                            dataSuccess.like, dataSuccess.block, dataSuccess.giftsUsers, dataSuccess.preference
                        ),
                        data.success, data.message, data.typeCode
                    )
                )
            }
        }
        return Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
    }

}
