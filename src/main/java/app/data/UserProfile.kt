package app.data

import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.model.User

/** The signed-in user's own profile as profile/get answers it (ProfileResultMapper 6). */
data class UserProfile(val user: User, val profile: Profile?, val photos: List<Photo>?)
