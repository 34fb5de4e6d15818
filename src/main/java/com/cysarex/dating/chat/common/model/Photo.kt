/*
 * Models one user photo mapped by Gson to snake_case JSON keys and Serializable, with a companion
 * helper that flags a list's first photo as main.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Photo(
    @SerializedName("photo_id") var photoId: String? = null,
    @SerializedName("photo_user_id") var photoUserId: String? = null,
    @SerializedName("photo_name") var photoName: String? = null,
    @SerializedName("photo_image") var photoImage: String? = null,
    @SerializedName("photo_main") var photoMain: Int? = 0,
    @SerializedName("photo_genre") var photoGenre: Int? = 0,
    @SerializedName("photo_read") var photoRead: Int? = 0,
    @SerializedName("created_at") var createdAt: String? = null,
) : Serializable {
    companion object {
        /**
         * Changes the first Photo object in place and does not reset photoMain on the others, so
         * earlier flags stay set; an empty list is left unchanged.
         */
        fun setFirstAsMain(photos: List<Photo>) {
            if (photos.isNotEmpty()) photos[0].photoMain = 1
        }
    }
}
