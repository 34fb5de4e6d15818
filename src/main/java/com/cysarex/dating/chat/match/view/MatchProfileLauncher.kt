/*
 * Turns a seven-field profile click into a screen change, either by opening ProfileViewActivity
 * with the fields as intent extras or by handing them to SettingsBlockedActivity. Its function
 * type matches MatchAdapter's itemClick, so an instance can serve as that callback. The host
 * object and kind are fixed at construction, and invoke picks the branch by kind alone before
 * casting target.
 */
package com.cysarex.dating.chat.match.view

import android.content.Intent
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.settings.view.SettingsBlockedActivity

/**
 * target must match kind: 0 and 1 are MatchFragment, 2 is NearbyActivity and
 * anything else is SettingsBlockedActivity. A mismatch throws ClassCastException at the cast.
 */
class MatchProfileLauncher(
    val target: Any,
    val kind: Int,
) : ((
    String?,
    String?,
    String?,
    Int,
    String?,
    Boolean,
    Boolean
) -> Unit) {
    /**
     * Arguments are positional. Three adjacent String? values and two adjacent Booleans mean a
     * caller that swaps them still compiles, so keep the order: id, name, thumb, age, language,
     * verified, online.
     */
    override fun invoke(
        userId: String?,
        userName: String?,
        userThumb: String?,
        userAge: Int,
        userLanguage: String?,
        userVerified: Boolean,
        userOnline: Boolean
    ) {
        when (kind) {
            0 -> {
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so a click after detach fails here instead of being ignored.
                val fragment = target as MatchFragment
                val intent =
                    Intent(fragment.requireContext(), ProfileViewActivity::class.java).apply {
                        // These key strings are the contract with ProfileViewActivity. They are
                        // repeated in the kind 0, 1 and 2 branches, so a rename must be made in
                        // every copy.
                        putExtra("key_profile_view_user_id", userId)
                        putExtra("key_profile_view_user_name", userName)
                        putExtra("key_profile_view_user_thumb", userThumb)
                        // Age goes in as an Int extra and the two flags as Boolean extras, so the
                        // reader must fetch them with matching types.
                        putExtra("key_profile_view_user_age", userAge)
                        putExtra(
                            "key_profile_view_user_language",
                            userLanguage
                        )
                        putExtra(
                            "key_profile_view_user_verified",
                            userVerified
                        )
                        putExtra(
                            "key_profile_view_user_online",
                            userOnline
                        )
                    }
                fragment.startActivity(intent)
            }
            // Builds and starts the same intent as kind 0.
            1 -> {
                val fragment = target as MatchFragment
                val intent =
                    Intent(fragment.requireContext(), ProfileViewActivity::class.java).apply {
                        putExtra("key_profile_view_user_id", userId)
                        putExtra("key_profile_view_user_name", userName)
                        putExtra("key_profile_view_user_thumb", userThumb)
                        putExtra("key_profile_view_user_age", userAge)
                        putExtra(
                            "key_profile_view_user_language",
                            userLanguage
                        )
                        putExtra(
                            "key_profile_view_user_verified",
                            userVerified
                        )
                        putExtra(
                            "key_profile_view_user_online",
                            userOnline
                        )
                    }
                fragment.startActivity(intent)
            }
            2 -> {
                // The activity is itself the Context, so no require call or attachment check is
                // needed.
                val activity = target as NearbyActivity
                val intent = Intent(activity, ProfileViewActivity::class.java).apply {
                    putExtra("key_profile_view_user_id", userId)
                    putExtra("key_profile_view_user_name", userName)
                    putExtra("key_profile_view_user_thumb", userThumb)
                    putExtra("key_profile_view_user_age", userAge)
                    putExtra(
                        "key_profile_view_user_language",
                        userLanguage
                    )
                    putExtra(
                        "key_profile_view_user_verified",
                        userVerified
                    )
                    putExtra(
                        "key_profile_view_user_online",
                        userOnline
                    )
                }
                activity.startActivity(intent)
            }
            else -> {
                // Passes the seven fields in the same order to a static helper, with the cast
                // activity as its first argument.
                SettingsBlockedActivity.openUserProfile(
                    target as SettingsBlockedActivity,
                    userId,
                    userName,
                    userThumb,
                    userAge,
                    userLanguage,
                    userVerified,
                    userOnline
                )
            }
        }
    }

}
