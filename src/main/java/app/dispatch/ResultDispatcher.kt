/*
 * Routes one untyped callback result to a handler chosen by kind. argA, argB and argC carry that
 * handler's context and are cast only on each call, so a wrong type throws when invoked. kind 0
 * turns a location into a reverse-geocoded result, falling back to the last known fix. Kinds 1 to
 * 4 forward permission dialog answers, kinds 5 and 6 forward ad rewards to fragments, and any
 * other kind logs a registration write and reports the uid as success.
 */
package app.dispatch

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import app.common.RequestCallback
import app.register.RegisterRepository

import com.google.android.gms.ads.rewarded.RewardItem
import com.cysarex.dating.chat.common.location.GeocoderCustom
import com.cysarex.dating.chat.common.location.LocationAnotherOption
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Visit
import com.cysarex.dating.chat.common.util.permission.PermissionCamera
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.util.permission.PermissionExternalStorage
import com.cysarex.dating.chat.common.util.permission.PermissionImage
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionCamera
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionCameraAudio
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionImage
import com.cysarex.dating.chat.interaction.view.LikeFragment
import com.cysarex.dating.chat.interaction.view.VisitFragment

import logging.AppLog

class ResultDispatcher(private val argA: Any?, private val argB: Any?, private val argC: Any?, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(response: Any?) {

        when(kind){
            0 -> {
                val locationAnotherOption = argA as LocationAnotherOption
                val context = argB as Context
                val callback = argC as (Any?) -> Unit
                // In this branch argB is the context, and argC is the callback that receives the
                // geocoded result or null.
                val location = response as Location?

                if (location == null) {

                    var lastLocation: Location? = null

                    // Either fine or coarse permission is enough. Without either one, lastLocation
                    // stays null and the callback receives null.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        try {

                            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                            val isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

                            // GPS is preferred, and the network provider is asked only when GPS is
                            // disabled. So an enabled GPS with no cached fix yields null even if
                            // the network has one.
                            if (isGPSEnabled) {
                                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            } else if (isNetworkEnabled) {
                                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            }

                        } catch (e: Exception) {
                            // Any exception is recorded and leaves lastLocation null, so the
                            // callback gets null.
                            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }

                    if (lastLocation == null){
                        callback.invoke(null)
                    }
                    else{
                        callback.invoke(GeocoderCustom().reverseGeocode(lastLocation, context))
                    }

                } else {
                    // A location that is already supplied skips the permission and provider
                    // checks.
                    callback.invoke(GeocoderCustom().reverseGeocode(location, context))
                }
            }
            // For kinds 1 to 4, argB is a nullable Int and argC an optional launcher taking a
            // string array. Kinds 3 and 4 share DialogPermissionImage's response type.
            1 -> PermissionCamera.handleDialogResponse(argA as PermissionCamera, argB as Int?, argC as ActivityResultLauncher<Array<String>>?, response as DialogPermissionCamera.ResponseType)
            2 -> PermissionCameraAudio.handleDialogResponse(argA as PermissionCameraAudio, argB as Int?, argC as ActivityResultLauncher<Array<String>>?, response as DialogPermissionCameraAudio.ResponseType)
            3 -> (argA as PermissionExternalStorage).onDialogResponse(argB as Int?, response as DialogPermissionImage.ResponseType, argC as ActivityResultLauncher<Array<String>>?)
            4 -> (argA as PermissionImage).onDialogResponse(argB as Int?, response as DialogPermissionImage.ResponseType, argC as ActivityResultLauncher<Array<String>>?)
            // Kinds 5 and 6 pass the fragment, the liked or visited item and a string along with
            // the earned RewardItem.
            5 -> LikeFragment.onRewardEarned(argA as LikeFragment, argB as Like, argC as String, response as RewardItem)
            6 -> VisitFragment.onRewardEarned(argA as VisitFragment, argB as Visit, argC as String, response as RewardItem)
            else -> {
                val registerRepository = argA as RegisterRepository
                val callback = argB as RequestCallback
                val uid = argC as String
                // The success value appears only in the log line. The callback receives the uid
                // taken from argC.
                val aVoid = response as Void?

                AppLog.logger.i(registerRepository.TAG, "firebaseFirestore addOnSuccessListener: $aVoid")
            
                callback.onSuccess(uid)
            }
        }

        return Unit
    }
}
