package videodata

import com.cysarex.dating.chat.common.model.ListConfig
import com.cysarex.dating.chat.common.model.VideoOnlineUser

/**
 * One page of the users online for video, with the list settings the server sent with it.
 */
data class VideoOnlinePage(
    val videoOnlines: List<VideoOnlineUser>?,
    val listConfig: ListConfig?
)
