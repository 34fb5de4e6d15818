/*
 * A one-argument callback whose kind decides how the result is read. Kinds 1 and 2 expect a
 * Boolean and, when it is true, ask the activity for a location update. Any other kind expects a
 * Location or null and uploads it. The upload builds a form map from the location and the cached
 * user id, then sends it through the profile API on an IO thread. Success, error and retry pass
 * through ResponseMapper modes 0, 1 and 2, and results reach two HomeSubscriber handlers on the
 * main thread. The subscription goes into the presenter's disposables.
 */
package com.cysarex.dating.chat.home.view

import app.network.HttpClientHolder
import app.network.ProfileApi
import app.remote.LocationCacheSource
import app.remote.ResponseMapper
import app.session.SessionContext
import com.cysarex.dating.chat.common.model.Location
import home.HomePresenter
import home.HomeSubscriber
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class HomeResultCallback(
    val activity: HomeActivity,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            1 -> {
                if (p1 as Boolean) {
                    activity.requestLocationUpdate(true)
                }
            }
            2 -> {
                if (p1 as Boolean) {
                    activity.requestLocationUpdate(true)
                }
            }
            else -> {
                // A null location sends nothing; the nullable cast accepts null, but any value
                // that is not a Location throws.
                val location = p1 as Location?
                val presenter = activity.presenter as HomePresenter
                if (location != null) {
                    val session = presenter.userRepository.session as SessionContext
                    // The cache source wraps the session cache; it supplies the user id here and
                    // is also handed to each ResponseMapper.
                    val locationCacheSource = LocationCacheSource(session.cache)

                    val hashMapOf = HashMap<String, Any>()

                    // user_id is always sent; the other fields are added only when present, so a
                    // request can carry just the user id.
                    hashMapOf["user_id"] = locationCacheSource.locationCacheLocal.userId

                    if (location.city != null) {
                        hashMapOf["city"] = location.city.toString()
                    }

                    if (location.state != null) {
                        hashMapOf["state"] = location.state.toString()
                    }

                    if (location.state_code != null) {
                        hashMapOf["state"] = location.state_code.toString()
                    }

                    if (location.country != null) {
                        hashMapOf["country"] = location.country.toString()
                    }

                    if (location.country_code != null) {
                        hashMapOf["country_code"] = location.country_code.toString()
                    }

                    // Zero counts as unknown, so a coordinate of exactly 0.0 is left out. Example:
                    // latitude 0.0 with longitude 12.5 sends only longitude.
                    if (location.latitude != 0.0) {
                        hashMapOf["latitude"] = location.latitude.toString()
                    }

                    if (location.longitude != 0.0) {
                        hashMapOf["longitude"] = location.longitude.toString()
                    }

                    // The shared Retrofit instance must be set up before a location upload;
                    // otherwise invoke throws IllegalStateException.
                    val retrofit = HttpClientHolder.retrofit
                        ?: throw IllegalStateException("HTTPClient is not initialized")

                    // Operator order matters: mode 0 transforms each response, mode 1 supplies the
                    // fallback stream when an error occurs, and mode 2 decides when the chain is
                    // resubscribed.
                    val flatMap = retrofit
                        .create(ProfileApi::class.java)
                        .updateLocation(hashMapOf)
                        .flatMap(
                            ResponseMapper(
                                locationCacheSource,
                                0
                            )
                        )
                        .onErrorResumeNext(
                            ResponseMapper(
                                locationCacheSource,
                                1
                            )
                        )
                        .retryWhen(
                            ResponseMapper(
                                locationCacheSource,
                                2
                            )
                        )

                    // Network work runs on the IO scheduler and results are delivered on the
                    // Android main thread. There HomeSubscriber 15 receives each value and 16
                    // receives the error.
                    val disposable = flatMap
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            HomeSubscriber(
                                presenter,
                                15
                            ),

                            HomeSubscriber(
                                presenter,
                                16
                            )
                        )

                    // Adding the disposable lets the presenter keep this subscription with its
                    // other subscriptions.
                    presenter.disposables.add(disposable)
                }
            }

        }
    }
}
