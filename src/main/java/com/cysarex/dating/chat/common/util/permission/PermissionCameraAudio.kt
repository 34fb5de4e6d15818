/*
 * Runs the same request-and-dialog flow for CAMERA and RECORD_AUDIO together, and counts access as
 * granted only when both are held. Answers come back either through onRequestPermissionsResult for
 * request code 5 or through onPermissionsResult for a launcher's map. A denial in either path
 * calls the result callback with false and then shows the dialog. hasAllPermissions reports
 * whether the system would show a rationale for both permissions, and the dialog uses it to choose
 * between asking again and opening settings.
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
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionCameraAudio
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionCameraAudio(private var activity: Activity? = null, private var context: Context? = null) {
    private var dialogPermissionCameraAudio: DialogPermissionCameraAudio? = null
    private val TAG = "PermissionCameraAudio"
    
    companion object {
        const val REQUIRED_PERMISSION_CAMERA = Manifest.permission.CAMERA
        const val REQUIRED_PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO
        /**
         * The order matters: index 0 is camera and index 1 is audio, both in hasPermission and in
         * the grantResults array read by onRequestPermissionsResult.
         */
        private val REQUIRED_PERMISSION = arrayOf(REQUIRED_PERMISSION_CAMERA, REQUIRED_PERMISSION_RECORD_AUDIO)
        const val REQUEST_CODE_PERMISSION = 5
        fun handleDialogResponse(owner: PermissionCameraAudio, requestCode: Int?, requestPermission: ActivityResultLauncher<Array<String>>?,
                                 action: DialogPermissionCameraAudio.ResponseType
        ) {
            when (action) {
                DialogPermissionCameraAudio.ResponseType.ALLOW -> {
                    // The permissions are requested again only when a rationale is due for both of
                    // them. If either was denied with "don't ask again", or activity is null, the
                    // settings screen opens instead. For example, camera rationale true and audio
                    // false gives false here, so settings opens.
                    if (!owner.hasAllPermissions()) {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                "package",
                                owner.activity?.packageName, null
                            )
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        owner.activity?.startActivity(intent)
                    } else {
                        // With code 0 or null and no launcher, nothing is requested.
                        if (requestCode!=0 && requestCode!=null) ActivityCompat.requestPermissions(
                            owner.activity!!, REQUIRED_PERMISSION, requestCode
                        ) else if (requestPermission!=null) requestPermission.launch(REQUIRED_PERMISSION)
                    }
                }
                DialogPermissionCameraAudio.ResponseType.CANCEL -> {}
            }
        }
    }
    
    fun hasPermission(): Boolean {
        if (context == null) return false
        return ContextCompat.checkSelfPermission(context!!, REQUIRED_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context!!, REQUIRED_PERMISSION[1]) == PackageManager.PERMISSION_GRANTED
    }
    
    fun release() {
        dialogPermissionCameraAudio?.onDestroy()
        dialogPermissionCameraAudio = null
        context = null
        activity = null
    }
    
    fun onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray,
        result: (Boolean) -> Unit
    ) {
        // Only answers to ensurePermission's request code are handled here; launcher results go to
        // onPermissionsResult.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return
        }
        // getOrNull makes a shorter array count as denied instead of throwing; for example,
        // [GRANTED] gives camera true and microphone false.
        val cameraGranted = grantResults.isNotEmpty() && grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
        val microphoneGranted = grantResults.isNotEmpty() && grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED

        val allGranted = cameraGranted && microphoneGranted

        if (!allGranted) {
            result(false)
            // The dialog receives code 5 and no launcher, so its allow button asks again through
            // ActivityCompat and the answer returns to this method.
            showPermissionDialog(requestCode, null)
            return
        }
        result(true)
    }
    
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
        // The dialog is built once and reused; createDialog below rebinds its callback to this
        // call's requestCode and launcher.
        if (dialogPermissionCameraAudio == null) {
            dialogPermissionCameraAudio = DialogPermissionCameraAudio(activity!!)
        }
        
        if (dialogPermissionCameraAudio?.isShowing() == true) return
        
        dialogPermissionCameraAudio?.apply {
            createDialog({ action -> handleDialogResponse(this@PermissionCameraAudio, requestCode, requestPermission, action) })
            if(hasAllPermissions().not()){
                setButtonText(activity!!.getString(R.string.to_allow))
            } else setButtonText(activity!!.getString(R.string.to_allow))
            setCancelable(true)
            show()
        }
    }
    
    fun ensurePermissionWithCallback(requestPermission: ActivityResultLauncher<Array<String>>?): Boolean {
         if (context == null) return false
        if (hasPermission()) {

            return true
        }
        requestPermission(0, requestPermission)
        return false
    }
    
    fun onPermissionsResult(
        requestPermission: ActivityResultLauncher<Array<String>>?,
        grantResults: Map<String, Boolean>,
        result: (Boolean) -> Unit
    ) {
        if (activity == null) return
        // Both keys are read with getValue, which throws if a non-empty map lacks one. Because of
        // short-circuiting, the audio key is read only when camera was granted.
        val allGranted = grantResults.isNotEmpty() && (grantResults.getValue(Manifest.permission.CAMERA)
            && grantResults.getValue(Manifest.permission.RECORD_AUDIO))
        if (!allGranted) {
            result(false)
            showPermissionDialog(0, requestPermission)
        } else {
            result(true)
        }
    }
    
    fun hasAllPermissions(): Boolean {
        // Despite the name, this is true only when the system would show a rationale for both
        // permissions, meaning both were denied before without "don't ask again". With no activity
        // it returns false.
        if (activity == null) return false
        return ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.RECORD_AUDIO)

    }
}
