package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionLocation

/**
 * Location permission for Home: whether it is granted, the day it was last asked for (the prompt
 * is shown once a day unless forced), and the dialog that explains a refusal.
 */
class LocationPermissionChecker {

    @JvmField
    var dialog: DialogPermissionLocation? = null
    @JvmField
    var activity: Activity? = null
    @JvmField
    var forceRequest: Boolean? = null
    @JvmField
    var context: Context? = null

    /** Fine or coarse location is enough; without a context it counts as not granted. */
    fun hasPermission(): Boolean {
        val currentContext = context ?: return false
        return PERMISSIONS.any {
            ContextCompat.checkSelfPermission(currentContext, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** Records today as the day the permission was last dealt with. */
    fun saveToday() {
        val currentContext = context ?: return
        AppCacheLocal(currentContext, 0).put(
            "logged_in_users_location_permission_saved_today",
            Integer.parseInt(DateFormatter.currentDate())
        )
    }

    /** True when the system would still show its prompt (the user has not chosen "don't ask again"). */
    fun shouldShowRationale(): Boolean {
        val currentActivity = activity ?: return false
        return ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, PERMISSIONS[0])
    }

    companion object {
        @JvmField
        val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
