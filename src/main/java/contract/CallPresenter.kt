package contract

import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User

/**
 * The video call: VideoCallActivity hands it the call's parts from its extras; the call fragment
 * joins and leaves the channel, opens the in-call store and the report through it.
 */
interface CallPresenter {

    /** The user at the other end. */
    val user: User?

    fun start()

    fun setUser(user: User)

    fun setCallConfig(callConfig: CallConfig)

    fun setAgoraIo(agoraIo: AgoraIo)

    fun setHistoric(historic: Historic)

    fun setCoin(coin: Coin)

    fun setCall(call: Call)

    fun setStory(story: Story)

    /** "true" when this user was called, "false" when this user called. */
    fun setInvitationReceived(invitation: String)

    fun setReceivedContent(content: String)

    fun onResume()

    /** The user's coins, or null before they are known. */
    fun getCoinValue(): Int?

    /** Joins the call's channel; [onConnected] runs when the other user is in it too. */
    fun joinCall(onConnected: () -> Unit)

    /** Leaves the channel (nothing happens when not in it). */
    fun leaveCall()

    fun loadStoreCoins()

    /** Leaves the call and opens the report screen. */
    fun openComplaint()

    /**
     * Reports the other user for [reason] (1 spam … 7 under age); [onSent] gets whether the server
     * took it and its message.
     */
    fun sendComplaint(reason: Int, onSent: (Boolean, String?) -> Unit)
}
