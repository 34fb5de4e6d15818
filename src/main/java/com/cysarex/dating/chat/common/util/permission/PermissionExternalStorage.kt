/*
 * Checks, requests and follows up on a pair of read permissions picked once by SDK level.
 * requestPermission asks the system through ActivityCompat under REQUEST_CODE_PERMISSION, and the
 * host must pass the system's answer to onRequestPermissionsResult. On a denial that method shows
 * a DialogPermissionImage, and the dialog's answer comes back through onDialogResponse. That
 * method either asks again or opens the app's settings page, depending on shouldShowRationale. The
 * activity, context and dialog are shared state; after release the checks return false and
 * requestPermission sends no request.
 */
package com.cysarex.dating.chat.common.util.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionImage
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionImage.ResponseType
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Both references may be null: context feeds only the grant checks, while activity is needed for
 * requests, the rationale query, the dialog and the settings launch.
 */
class PermissionExternalStorage(
    private var activity: Activity? = null,
    private var context: Context? = null
) {
    private val TAG = "PermissionExternalStorage"
    /**
     * Built on the first denial that reaches the dialog step, then reused for later denials until
     * release destroys it.
     */
    private var dialogPermissionImage: DialogPermissionImage? = null

    fun hasStoragePermission(): Boolean {
        // True only when both entries are granted; with no context it reports false even if the
        // app holds them.
        context?.let { context ->
            return ContextCompat.checkSelfPermission(
                context,
                REQUIRED_PERMISSION[0]
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                REQUIRED_PERMISSION[1]
            ) == PackageManager.PERMISSION_GRANTED
        }
        return false
    }

    fun release() {
        dialogPermissionImage?.onDestroy()
        dialogPermissionImage = null
        context = null
        activity = null
    }

    /**
     * Results under any other request code are ignored and the callback is not called; for code 5
     * the callback always runs before any dialog is shown.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray,
        callback: (Boolean) -> Unit
    ) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // Both entries must be granted. getOrNull gives null for a missing index,
                // so a result array with fewer than two entries counts as a denial instead of
                // throwing.
                if (grantResults.isNotEmpty() && grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED && grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(true)
                } else {
                    callback.invoke(false)

                    // The dialog is offered only while the live check still reports a missing
                    // permission and an activity is attached.
                    if (!hasStoragePermission()) {
                        activity?.let { activity ->
                            if (dialogPermissionImage == null) {
                                dialogPermissionImage = DialogPermissionImage(activity)
                            }
                            // Skips the setup while the dialog is already visible, so repeated
                            // denials do not stack a second dialog.
                            if (dialogPermissionImage == null || !dialogPermissionImage!!.isShowing()) {
                                // The dialog's answer is sent back with request code 5 and no
                                // launcher, so choosing allow re-asks through ActivityCompat and
                                // not through a launcher.
                                dialogPermissionImage?.createDialog({
                                    onDialogResponse(
                                        requestCode,
                                        it,
                                        null
                                    )
                                })
                                if (!shouldShowRationale()) {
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
     * Only ALLOW acts. If no rationale can be shown, the settings page opens. A non-zero code
     * re-asks through ActivityCompat, for example code 5 from the dialog. A null or zero code uses
     * the launcher, and a null launcher does nothing.
     */
    fun onDialogResponse(
        requestCode: Int?,
        responseType: ResponseType,
        callback: ActivityResultLauncher<Array<String>>?,
    ) {
        when (responseType) {
            ResponseType.ALLOW -> {
                if (!shouldShowRationale()) {
                    // The user can no longer be asked, so open the app's settings page instead
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity?.packageName, null)
                    )
                    // Starts the settings screen in its own task.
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
     * True only when both entries are already held. False means either a request was sent, whose
     * answer arrives later in onRequestPermissionsResult, or nothing was sent because context or
     * activity is missing.
     */
    fun requestPermission(): Boolean {
        if (context == null) return false
        if (hasStoragePermission()) {
            return true
        } else {
            val requestCode = REQUEST_CODE_PERMISSION as Int?

            if (!hasStoragePermission()) {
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

    /**
     * Both entries must call for a rationale. It is false without an activity, which sends
     * onDialogResponse down the settings path.
     */
    fun shouldShowRationale(): Boolean {
        return if (activity != null) {
            ((ActivityCompat.shouldShowRequestPermissionRationale(
                activity!!,
                REQUIRED_PERMISSION[0]
            ) && ActivityCompat.shouldShowRequestPermissionRationale(
                activity!!,
                REQUIRED_PERMISSION[1]
            )))
        } else {
            false
        }
    }

    companion object {
        /**
         * The host must forward results under this code, since onRequestPermissionsResult acts
         * only on it.
         */
        const val REQUEST_CODE_PERMISSION = 5
        /**
         * The checks above address the two entries by index. From Android 13 the storage
         * permissions are never granted, and the media permissions stand in their place.
         */
        private val REQUIRED_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
        ) else arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )

    }

}
