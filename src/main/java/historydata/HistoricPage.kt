package historydata

import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.ListConfig

/**
 * One page of the call history with the list settings the server sent with it.
 */
data class HistoricPage(
    val historic: List<Historic>?,
    val listConfig: ListConfig?
)
