/*
 * Turns one nine-argument callback into three behaviours chosen by kind: report handling on the
 * profile screen, the same on the story screen, and navigation from the online video list. In the
 * report branches the seven flags are checked in a fixed order. The first true flag picks a
 * complaint code and label for the target activity's complaint dialog, and the supplied
 * no-argument function runs afterwards. In the navigation branch, whether a story is present
 * decides if a profile screen or a story screen is started from the fragment, with the arguments
 * copied into intent extras. The target is cast to the type its kind expects, so a mismatched pair
 * fails at the cast.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import java.io.Serializable

/**
 * Shared callback: [kind] 0 and 1 handle a report choice on the profile and story screens,
 * any other value opens a profile or story from the online video list.
 */
class ProfileActionHandler(val target: Any, val kind: Int) : Function9<Any?, Any?, Any?, Any?, Any?, Boolean?, Boolean?, Serializable?, Any?, Unit> {

    /**
     * The meaning of p1..p9 depends on kind, and every path that does not throw returns Unit.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Boolean?,
        p7: Boolean?,
        p8: Serializable?,
        p9: Any?
    ): Unit {
        // Kind is fixed at construction, so one instance always takes the same branch; kinds 0 and
        // 1 differ only in the activity type that target is cast to.
        when (kind) {
            0 -> {
                // p1 to p5 and p8 are cast to non-null Boolean and p6 and p7 are unwrapped with
                // !!, so a null or non-Boolean argument throws before any dialog is shown.
                val activity = target as ProfileViewActivity
                val spamOrCheating = p1 as Boolean
                val verbalAbuse = p2 as Boolean
                val dislikesUser = p3 as Boolean
                val nudity = p4 as Boolean
                val violence = p5 as Boolean
                val fakeSex = p6!!
                val underAge = p7!!
                val cancelled = p8 as Boolean
                // The cast only checks that p9 is a no-argument function; it is invoked once on
                // every path that does not throw.
                val cancelEvent = p9 as () -> Unit
                // Only the first true flag counts, in the order spam, verbal abuse, dislike,
                // nudity, violence, fake sex, under age, which map to codes 1 through 7. For
                // example, if verbalAbuse and nudity are both true, the dialog shows code 2 with
                // the verbal abuse label and nothing else.
                if (spamOrCheating) {
                    val string = activity.getString(R.string.spam_or_cheating)
                    activity.showComplaintDialog(1, string)
                    cancelEvent.invoke()
                } else if (verbalAbuse) {
                    val string = activity.getString(R.string.verbal_abuse)
                    activity.showComplaintDialog(2, string)
                    cancelEvent.invoke()
                } else if (dislikesUser) {
                    val string = activity.getString(R.string.i_dont_like_this_user)
                    activity.showComplaintDialog(3, string)
                    cancelEvent.invoke()
                } else if (nudity) {
                    val string = activity.getString(R.string.contains_nudity_and_pornography)
                    activity.showComplaintDialog(4, string)
                    cancelEvent.invoke()
                } else if (violence) {
                    val string = activity.getString(R.string.contains_pictures_of_violence_or_hateful_symbolism)
                    activity.showComplaintDialog(5, string)
                    cancelEvent.invoke()
                } else if (fakeSex) {
                    val string = activity.getString(R.string.fake_sex)
                    activity.showComplaintDialog(6, string)
                    cancelEvent.invoke()
                } else if (underAge) {
                    val string = activity.getString(R.string.under_age)
                    activity.showComplaintDialog(7, string)
                    cancelEvent.invoke()
                } else {
                    // With no flag set, the call is accepted only as a cancellation: cancelled
                    // true just runs cancelEvent, while cancelled false throws RuntimeException
                    // before cancelEvent runs.
                    if (!cancelled) {
                        throw RuntimeException("event not found")
                    }
                    cancelEvent.invoke()
                }
                return Unit
            }
            1 -> {
                // The decision chain and codes are the same as for kind 0, applied to the story
                // screen's complaint dialog.
                val activity = target as ProfileViewStoryActivity
                val spamOrCheating = p1 as Boolean
                val verbalAbuse = p2 as Boolean
                val dislikesUser = p3 as Boolean
                val nudity = p4 as Boolean
                val violence = p5 as Boolean
                val fakeSex = p6!!
                val underAge = p7!!
                val cancelled = p8 as Boolean
                val cancelEvent = p9 as () -> Unit
                if (spamOrCheating) {
                    val string = activity.getString(R.string.spam_or_cheating)
                    activity.showComplaintDialog(1, string)
                    cancelEvent.invoke()
                } else if (verbalAbuse) {
                    val string = activity.getString(R.string.verbal_abuse)
                    activity.showComplaintDialog(2, string)
                    cancelEvent.invoke()
                } else if (dislikesUser) {
                    val string = activity.getString(R.string.i_dont_like_this_user)
                    activity.showComplaintDialog(3, string)
                    cancelEvent.invoke()
                } else if (nudity) {
                    val string = activity.getString(R.string.contains_nudity_and_pornography)
                    activity.showComplaintDialog(4, string)
                    cancelEvent.invoke()
                } else if (violence) {
                    val string = activity.getString(R.string.contains_pictures_of_violence_or_hateful_symbolism)
                    activity.showComplaintDialog(5, string)
                    cancelEvent.invoke()
                } else if (fakeSex) {
                    val string = activity.getString(R.string.fake_sex)
                    activity.showComplaintDialog(6, string)
                    cancelEvent.invoke()
                } else if (underAge) {
                    val string = activity.getString(R.string.under_age)
                    activity.showComplaintDialog(7, string)
                    cancelEvent.invoke()
                } else {
                    if (!cancelled) {
                        throw RuntimeException("event not found")
                    }
                    cancelEvent.invoke()
                }
                return Unit
            }
            else -> {
                // The nullable casts below accept null but throw ClassCastException for a value of
                // another type; p6 and p7 are not cast and go straight into the extras as verified
                // and online.
                val fragment = target as VideoOnlineFragment
                val userId = p1 as String?
                val userName = p2 as String?
                val userThumb = p3 as String?
                val userAge = p4 as Int?
                val userLanguage = p5 as String?
                val user = p8 as User?
                val story = p9 as Story?
                if (story == null) {
                    // With no story, a plain profile view is opened; the key_profile_view_user_
                    // key strings are the only link to the receiving screen, so renaming one here
                    // breaks that value on the other side.
                    val intent = Intent(fragment.requireContext(), ProfileViewActivity::class.java)
                    intent.putExtra("key_profile_view_user_id", userId)
                    intent.putExtra("key_profile_view_user_name", userName)
                    intent.putExtra("key_profile_view_user_thumb", userThumb)
                    intent.putExtra("key_profile_view_user_age", userAge)
                    intent.putExtra("key_profile_view_user_language", userLanguage)
                    intent.putExtra("key_profile_view_user_verified", p6)
                    intent.putExtra("key_profile_view_user_online", p7)
                    fragment.startActivity(intent)
                } else {
                    // With a story, only the User and Story objects are passed and the separate
                    // id, name, thumb, age and language values are ignored. requireContext and
                    // requireActivity throw IllegalStateException if the fragment is not attached.
                    val intent = Intent(fragment.requireActivity(), ProfileViewStoryActivity::class.java)
                    intent.putExtra("key_profile_view_story_user", user)
                    intent.putExtra("key_profile_view_story_story", story)
                    fragment.startActivity(intent)
                }
                return Unit
            }
        }
    }
}
