package chat.interaction.contract

import app.common.ConnectionListener
import app.common.Destroyable
import com.cysarex.dating.chat.common.enum_.ConnectionType

/** The visits page as its presenter sees it; a lost connection shows the connection dialog. */
interface VisitView : ConnectionListener {
    fun showConnectionDialog(connectionType: ConnectionType, notificationCount: Int?)

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) = showConnectionDialog(type, soc)
}

interface VisitPresenterContract : Destroyable {
    var view: VisitView?

    /** [refresh] false loads the first page; true appends the page older than [visited]. */
    fun loadVisits(showProgress: Boolean, refresh: Boolean?, visited: String?)
}
