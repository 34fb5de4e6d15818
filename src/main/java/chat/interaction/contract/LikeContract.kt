package chat.interaction.contract

import app.common.ConnectionListener
import app.common.Destroyable
import com.cysarex.dating.chat.common.enum_.ConnectionType

/** The likes page as its presenter sees it; a lost connection shows the connection dialog. */
interface LikeFragmentView : ConnectionListener {
    fun showConnectionDialog(connectionType: ConnectionType, notificationCount: Int?)

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) = showConnectionDialog(type, soc)
}

interface LikePresenterContract : Destroyable {
    var view: LikeFragmentView?

    /** [refresh] false loads the first page; true appends the page older than [created]. */
    fun loadLikes(showProgress: Boolean, refresh: Boolean?, created: String?)
}
