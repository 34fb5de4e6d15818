/*
 * Checks, requests and follows up on a single permission, READ_MEDIA_IMAGES, used at every SDK
 * level. A denial under REQUEST_CODE_PERMISSION shows a DialogPermissionImage, and its answer
 * re-enters through onDialogResponse. That method either asks again or opens the settings page.
 * Rationale checks here query only the one entry inline. release drops the activity, context and
 * dialog they share.
 */
package com.cysarex.dating.chat.common.util.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionImage
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionImage.ResponseType
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * context serves the grant check; activity serves requests, rationale queries, the dialog and the
 * settings launch.
 */
class PermissionImage(private var activity: Activity? = null, private var context: Context? = null) {

    private val TAG = "PermissionImage"
    private var dialogPermissionImage: DialogPermissionImage? = null

    /**
     * Looks only at entry 0; without a context it returns false.
     */
    fun hasImagePermission(): Boolean {
        context?.let { context ->
            return ContextCompat.checkSelfPermission(
                context,
                REQUIRED_PERMISSION[0]
            ) == PackageManager.PERMISSION_GRANTED
        }
        return false
    }

    /**
     * Afterwards hasImagePermission and requestPermission return false, and a denial result
     * reaches the callback without showing a dialog.
     */
    fun release() {
        dialogPermissionImage?.onDestroy()
        dialogPermissionImage = null
        context = null
        activity = null
    }

    /**
     * Any request code other than 5 is ignored entirely, with no callback call.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray,
        callback: (Boolean) -> Unit
    ) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // Only the first result entry is read; an empty array counts as a denial.
                if (grantResults.isNotEmpty() && grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(true)
                } else {
                    callback.invoke(false)

                    if (!hasImagePermission()) {
                        activity?.let { activity ->
                            if (dialogPermissionImage == null) {
                                dialogPermissionImage = DialogPermissionImage(activity)
                            }
                            // The visibility check keeps a second dialog from being stacked on a
                            // repeated denial.
                            if (dialogPermissionImage == null || !dialogPermissionImage!!.isShowing()) {
                                dialogPermissionImage?.createDialog({
                                    onDialogResponse(
                                        requestCode,
                                        it,
                                        null
                                    )
                                })
                                // Reads the field rather than the let-parameter; a null field is
                                // treated as a permission that can no longer be asked.
                                val currentActivity = this.activity
                                if (currentActivity == null || !ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, REQUIRED_PERMISSION[0])) {
                                    dialogPermissionImage?.setButtonText(
                                        activity.getString(
                                            R.string.to_allow
                                        )
                                    )
                                } else {
                                    dialogPermissionImage?.setButtonText(
                                        activity.getString(
                                            R.string.to_allow
                                        )
                                    )
                                }
                                dialogPermissionImage?.setCancelable(true)
                                dialogPermissionImage?.show()
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Only ALLOW acts. A null activity or a false rationale opens the settings page. Otherwise a
     * non-zero code re-asks through ActivityCompat, and a null or zero code falls back to the
     * launcher.
     */
    fun onDialogResponse(
        requestCode: Int?,
        responseType: ResponseType,
        callback: ActivityResultLauncher<Array<String>>?,
    ) {
        when (responseType) {
            ResponseType.ALLOW -> {
                if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        REQUIRED_PERMISSION[0]
                    )
                ) {
                    // The user can no longer be asked, so open the app's settings page instead
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity?.packageName, null)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity?.startActivity(intent)
                } else {
                    if (requestCode != null && requestCode != 0) {
                        ActivityCompat.requestPermissions(
                            activity!!,
                            REQUIRED_PERMISSION,
                            requestCode
                        )
                    } else {
                        callback?.launch(REQUIRED_PERMISSION)
                    }
                }
            }
        }
    }

    /**
     * True only if the permission is already held; false both after sending a request and when
     * context or activity is missing.
     */
    fun requestPermission(): Boolean {
        if (context == null) return false
        if (hasImagePermission()) {
            return true
        } else {
            val requestCode = REQUEST_CODE_PERMISSION as Int?

            if (!hasImagePermission()) {
                if (activity != null && requestCode != null && requestCode != 0) {
                    ActivityCompat.requestPermissions(
                        activity!!,
                        REQUIRED_PERMISSION,
                        requestCode
                    )
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Shares the value 5 with PermissionExternalStorage, so a host must not route both through
         * one result handler without telling them apart.
         */
        const val REQUEST_CODE_PERMISSION = 5
        private val REQUIRED_PERMISSION =
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    }

}
