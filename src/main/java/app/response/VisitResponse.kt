package app.response

import com.cysarex.dating.chat.common.model.ListConfig

/**
 * Payload read by ResponseConsumer when its type is not 0.
 */
data class VisitResponse(
    val visits: List<Any?>,
    val listConfig: ListConfig?
)
