/*
 * Holds a page of nearby users plus their optional list configuration.
 */
package app.nearby

import com.cysarex.dating.chat.common.model.ListConfig

data class NearbyResponse(
    val users: List<Any?>,
    val listConfig: ListConfig?
)
