package app.connection

import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment

/**
 * A connection problem of the online list: without internet (or network) the no-internet dialog
 * offers to load again or to leave; any other problem is told in a message.
 */
fun handleConnectionType(fragment: VideoOnlineFragment, connectionType: ConnectionType) {
    val activity = fragment.activity ?: return
    fragment.binding?.refreshLayout?.isRefreshing = false
    when (connectionType) {
        ConnectionType.INTERNET, ConnectionType.NETWORK -> showNoInternetDialog(activity, DialogEventCallback(fragment, 17))
        else -> showToast(activity, activity.getString(R.string.video_error))
    }
}
