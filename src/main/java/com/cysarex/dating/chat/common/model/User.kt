package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user as the server sends it (inside likes, visits, matches, messages, calls and the session)
 * and as SessionStorage keeps the signed-in one. Every field has a default, so Gson keeps them for
 * absent keys and Kotlin emits a no-argument constructor.
 */
data class User(
    @SerializedName("user_id") var userId: String? = null,
    @SerializedName("user_name") var userName: String? = null,
    @SerializedName("user_email") var userEmail: String? = null,
    @SerializedName("user_thumb") var userThumb: String? = null,
    @SerializedName("user_age") var userAge: Int = 0,
    @SerializedName("user_city") var userCity: String? = null,
    @SerializedName("user_state") var userState: String? = null,
    @SerializedName("user_country") var userCountry: String? = null,
    @SerializedName("user_genre") var userGenre: Int = 0,
    @SerializedName("user_level") var userLevel: Int = 0,
    @SerializedName("user_language") var userLanguage: String? = null,
    @SerializedName("user_verified") var userVerified: Boolean = false,
    @SerializedName("user_online") var userOnline: Boolean = false,
    // 1 available, 2 busy (VideoOnlineAdapter)
    @SerializedName("user_video_online_status") var userVideoOnlineStatus: Int = 0
) : Serializable
