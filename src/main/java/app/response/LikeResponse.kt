/*
 * Holds the likes returned for a list plus an optional list configuration.
 */
package app.response

import com.cysarex.dating.chat.common.model.ListConfig
import com.cysarex.dating.chat.common.model.Like

data class LikeResponse(
    val likes: List<Like>,
    val listConfig: ListConfig?
)
