package chat.listener2

import com.cysarex.dating.chat.common.model.Block
import com.cysarex.dating.chat.common.model.Gift
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.ListConfig
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.MessageConfig

/** The matches list with the latest like, as the messages tab shows them. */
data class LikeListResult(
    val matches: List<Match>?,
    val like: Like?,
    val listConfig: ListConfig?
)

/** One page of conversations. */
data class MessageListResult(
    val messages: List<Message>?,
    val listConfig: ListConfig?
)

/** One page of a chat: its messages, the block state between the two users, the chat settings and the gifts to send. */
data class MessagePage(
    val messages: List<Message>?,
    val block: Block?,
    val messageConfig: MessageConfig?,
    val listConfig: ListConfig?,
    val gifts: List<Gift>? = null
)

/** The answer to a sent message: the updated history, or the message as stored. */
data class MessageResult(
    val history: List<Message>?,
    val sent: Message?
)
