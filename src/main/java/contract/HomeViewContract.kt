package contract

import app.common.ConnectionListener
import com.cysarex.dating.chat.common.enum_.ConnectionType

/**
 * The home screen as its presenter sees it: a connection problem the presenter reports is shown
 * as the connection dialog.
 */
interface HomeViewContract : ConnectionListener {

    fun showConnectionDialog(connectionType: ConnectionType, id: Int?)

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) = showConnectionDialog(type, soc)
}
