package app.contract

import app.common.ConnectionListener
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User

/** The list of users online for video, as its presenter and the dispatcher (codes 26, 27) see it. */
interface VideoOnlineView : ConnectionListener {

    fun openCallScreen(agora: AgoraIo?, call: Call?, config: CallConfig?, coin: Coin?, historic: Historic?, story: Story?, user: User?)

    fun showMessage(message: String?)
}
