package calldata

import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User

/**
 * What a call request returns: the media token, the call, its price settings, the caller's coins,
 * the history entry, the story it came from (if any) and the user called.
 */
data class CallData(
    val agoraIo: AgoraIo?,
    val call: Call?,
    val callConfig: CallConfig?,
    val coin: Coin?,
    val historic: Historic?,
    val story: Story?,
    val user: User?
)
