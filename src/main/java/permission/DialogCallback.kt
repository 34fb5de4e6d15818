package permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import app.permission.NotificationPermissionChecker
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionLocation
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionNotification
import com.cysarex.dating.chat.home.view.HomeActivity

/**
 * Answers of Home's dialogs, by kind. 0: the location dialog (target the checker, argument the
 * request code); 1: the notification dialog (the same); 5: the connection dialog (target the
 * ConnectionType, argument the HomeActivity). Allowing asks for the permission again while the
 * system still shows its prompt, and opens the app's settings once it does not.
 */
class DialogCallback(private val kind: Int, private val target: Any?, private val argument: Any?) : (Any?) -> Unit {

    override fun invoke(response: Any?) {
        when (kind) {
            0 -> {
                val checker = target as LocationPermissionChecker
                if (response == DialogPermissionLocation.ResponseType.ALLOW) {
                    val activity = checker.activity ?: return
                    if (checker.shouldShowRationale()) {
                        ActivityCompat.requestPermissions(activity, LocationPermissionChecker.PERMISSIONS, argument as Int)
                    } else {
                        openSettings(activity)
                    }
                }
            }
            1 -> {
                val checker = target as NotificationPermissionChecker
                if (response == DialogPermissionNotification.ResponseType.ALLOW) {
                    val activity = checker.activity ?: return
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, NotificationPermissionChecker.PERMISSIONS[0])) {
                        ActivityCompat.requestPermissions(activity, NotificationPermissionChecker.PERMISSIONS, argument as Int)
                    } else {
                        openSettings(activity)
                    }
                }
            }
            // Trying again reloads Home's data, except after a server problem, which closes Home
            // as closing the dialog does.
            else -> {
                val activity = argument as HomeActivity
                if (response == DialogConnection.ResponseType.CONTINUE && target != ConnectionType.SERVER) {
                    activity.initializeDisplay()
                } else {
                    activity.finish()
                }
            }
        }
    }

    private fun openSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
