package app.response

import com.cysarex.dating.chat.common.model.ListConfig

/**
 * Payload read by ResponseConsumer when its type is 0.
 */
data class LikeResponse(
    val likes: List<Any?>,
    val listConfig: ListConfig?
)
