/*
 * Holds caller-assigned, nullable dialog, activity, forceRequest and context fields.
 * `hasPermission` reads only `context`, returning false until it is set. Once it is set, the
 * method asks ContextCompat whether POST_NOTIFICATIONS is granted and returns true only for
 * PERMISSION_GRANTED.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionNotification
import androidx.core.content.ContextCompat

class NotificationPermissionChecker {

    @JvmField
    var dialog: DialogPermissionNotification? = null
    @JvmField
    var activity: Activity? = null
    @JvmField
    var forceRequest: Boolean? = null
    @JvmField
    var context: Context? = null

    fun hasPermission(): Boolean {
        val currentContext = context ?: return false
        // Only the first entry of PERMISSIONS is checked.
        return ContextCompat.checkSelfPermission(currentContext, PERMISSIONS[0]) ==
                PackageManager.PERMISSION_GRANTED
    }

    companion object {
        @JvmField
        val PERMISSIONS =
            arrayOf(
                Manifest.permission.POST_NOTIFICATIONS,
            )
    }

}
