/*
 * Handles the runtime CAMERA permission for an Activity: checking it, requesting it, and after a
 * denial showing a dialog whose allow button either asks again or opens the app's system settings
 * page. Requests go through ActivityCompat when a non-zero request code is given, or through an
 * ActivityResultLauncher when the code is 0 or null. The activity and context are nullable fields,
 * and once release has cleared them every entry point returns false or does nothing.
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
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionCamera
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionCamera(private var activity: Activity? = null, private var context: Context? = null) {
    private var dialogPermissionCamera: DialogPermissionCamera? = null
    private val TAG = "PermissionCamera"
    
    companion object {
        private val REQUIRED_PERMISSION = arrayOf(Manifest.permission.CAMERA)
        const val REQUEST_CODE_PERMISSION = 5

        fun handleDialogResponse(owner: PermissionCamera, requestCode: Int?, requestPermission: ActivityResultLauncher<Array<String>>?,
            action: DialogPermissionCamera.ResponseType
        ) {
            when (action) {
                DialogPermissionCamera.ResponseType.ALLOW -> {
                    // shouldShowRequestPermissionRationale is false once the user has chosen not
                    // to be asked again, and the check is also false here when activity is null.
                    // In that case only the app's details screen in system settings is left;
                    // otherwise the permission is requested again.
                    if (owner.activity?.let { ActivityCompat.shouldShowRequestPermissionRationale(it, REQUIRED_PERMISSION[0]) } != true) {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                "package",
                                owner.activity?.packageName, null
                            )
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        owner.activity?.startActivity(intent)
                    } else {
                        // Uses the same routing as requestPermission; with code 0 or null and a
                        // null launcher, nothing is requested.
                        if (requestCode != 0 && requestCode != null) ActivityCompat.requestPermissions(
                            owner.activity!!, REQUIRED_PERMISSION, requestCode
                        ) else requestPermission?.launch(REQUIRED_PERMISSION)
                    }


                }
            }
        }
    }
    
    fun hasPermission(): Boolean {
        if (context == null) return false
        return ContextCompat.checkSelfPermission(context!!, REQUIRED_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED
    }
    
    fun release() {
        dialogPermissionCamera?.onDestroy()
        dialogPermissionCamera = null
        context = null
        activity = null
    }
    
    /**
     * Returns true only if the permission is already granted. False means either there is no
     * activity or a request was started whose answer arrives asynchronously.
     */
    fun requestPermission(requestCode: Int?, requestPermission: ActivityResultLauncher<Array<String>>?): Boolean {
        if (hasPermission()) {
            return true
        }
        if (activity == null) return false
        if(requestCode == 0 || requestCode == null) requestPermission?.launch(REQUIRED_PERMISSION) else ActivityCompat.requestPermissions(activity!!, REQUIRED_PERMISSION, requestCode)
        return false
    }
    
    fun ensurePermission(): Boolean {
        if (context == null) return false
        if (hasPermission()) {
            return true
        }
        requestPermission(REQUEST_CODE_PERMISSION, null)
        return false
    }
    
    fun showPermissionDialog(requestCode: Int?, requestPermission: ActivityResultLauncher<Array<String>>?) {
        if (hasPermission()) {
            return
        }
        if (activity == null) return
        // The dialog is built once and reused, but createDialog runs on every show so the callback
        // captures the current requestCode and launcher.
        if (dialogPermissionCamera == null) {
            dialogPermissionCamera = DialogPermissionCamera(activity!!)
        }
        if(dialogPermissionCamera?.isShowing() == true) return
        dialogPermissionCamera?.apply { 
            createDialog({ action -> handleDialogResponse(this@PermissionCamera, requestCode, requestPermission, action) })
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, REQUIRED_PERMISSION[0])) {
                setButtonText(activity!!.getString(R.string.to_allow))
            } else {
                setButtonText(activity!!.getString(R.string.to_allow))
            }
            setCancelable(true)
            show()
        }
    }
    
    fun ensurePermissionWithCallback(requestPermission: ActivityResultLauncher<Array<String>>?): Boolean {
        if (context == null) return false
        if (hasPermission()) {

            return true
        }
        // Code 0 forces the launcher path; the launcher's map result is meant to be passed to
        // onPermissionsResult.
        requestPermission(0, requestPermission)
        return false
    }
    
    fun onPermissionsResult(
        requestPermission: ActivityResultLauncher<Array<String>>?,
        grantResults: Map<String, Boolean>,
        result: (Boolean) -> Unit
    ) {
        if (activity == null) return
        // An empty map counts as denied. getValue throws if the map is non-empty but has no CAMERA
        // key.
        val allGranted = grantResults.isNotEmpty() && (grantResults.getValue(REQUIRED_PERMISSION[0]))
        if (!allGranted) {
            result(false)
            // result(false) runs before the dialog opens. The dialog gets code 0, so its allow
            // button asks again through the same launcher.
            showPermissionDialog(0, requestPermission)
        } else {
            result(true)
        }
    }
}
