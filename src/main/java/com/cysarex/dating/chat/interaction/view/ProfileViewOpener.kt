/*
 * Builds the intent for ProfileViewActivity from the seven user fields and starts it from whatever
 * Context it is called on. ILikeActivity and VisitFragment call it when a card is tapped.
 */
package com.cysarex.dating.chat.interaction.view

import android.content.Context
import android.content.Intent
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity

/** Opens another user's profile with the seven key_profile_view_user_* extras ProfileViewActivity reads. */
fun Context.openProfileView(userId: String?, userName: String?, userThumb: String?, userAge: Int?,
                            userLanguage: String?, userVerified: Boolean?, userOnline: Boolean?) {
    val intent = Intent(this, ProfileViewActivity::class.java)
    intent.putExtra("key_profile_view_user_id", userId)
    intent.putExtra("key_profile_view_user_name", userName)
    intent.putExtra("key_profile_view_user_thumb", userThumb)
    intent.putExtra("key_profile_view_user_age", userAge)
    intent.putExtra("key_profile_view_user_language", userLanguage)
    intent.putExtra("key_profile_view_user_verified", userVerified)
    intent.putExtra("key_profile_view_user_online", userOnline)
    startActivity(intent)
}
