/*
 * Holds the visits returned for a list plus an optional list configuration.
 */
package app.response

import com.cysarex.dating.chat.common.model.ListConfig
import com.cysarex.dating.chat.common.model.Visit

data class VisitResponse(
    val visits: List<Visit>,
    val listConfig: ListConfig?
)
