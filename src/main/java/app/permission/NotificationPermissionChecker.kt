package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionNotification
import androidx.core.content.ContextCompat

class NotificationPermissionChecker {

    @JvmField
    var permissionDialog: DialogPermissionNotification? = null
    @JvmField
    var activity: Activity? = null
    @JvmField
    var permissionRequested: Boolean? = null
    @JvmField
    var context: Context? = null

    fun hasNotificationPermission(): Boolean {
        // Without a context the permission counts as not granted.
        val currentContext = context ?: return false
        // Only the first entry of requiredPermissions is checked.
        return ContextCompat.checkSelfPermission(currentContext, requiredPermissions[0]) ==
                PackageManager.PERMISSION_GRANTED
    }

    companion object {
        @JvmField
        val requiredPermissions =
            arrayOf(
                Manifest.permission.POST_NOTIFICATIONS,
            )
    }

}
