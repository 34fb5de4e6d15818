package connection

import androidx.fragment.app.Fragment
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.common.enum_.ConnectionType

/**
 * Shows a registration step's connection problem: without internet or network the no-internet
 * dialog opens (it only informs; the step stays). A lost session is handled by the app's FINISH
 * event, and a server error leaves the step as it is.
 */
fun handleConnectionType(fragment: Fragment, connectionType: ConnectionType) {
    val activity = fragment.activity ?: return
    if (connectionType == ConnectionType.INTERNET || connectionType == ConnectionType.NETWORK) {
        activity.showNoInternetDialog { _, _ -> }
    }
}
