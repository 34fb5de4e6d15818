package app.details

import com.cysarex.dating.chat.common.model.Block
import com.cysarex.dating.chat.common.model.GiftUser
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.Preference
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User

/**
 * Another user's profile as profile/view answers it (ProfileResultMapper 12); profileData is that
 * user's search preference (its age range shows on the looking-for row).
 */
data class UserDetails(
    val user: User,
    val profile: Profile?,
    val photos: List<Photo>?,
    val stories: List<Story>?,
    val like: Like?,
    val block: Block?,
    val gifts: List<GiftUser>?,
    val profileData: Preference?
)
