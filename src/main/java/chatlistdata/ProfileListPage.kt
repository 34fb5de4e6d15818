package chatlistdata

import com.cysarex.dating.chat.common.model.ListConfig
import com.cysarex.dating.chat.common.model.User

/**
 * One page of users (match list, chat list) with the list settings the server sent with it.
 */
data class ProfileListPage(
    val users: List<User>?,
    val listConfig: ListConfig?
)
