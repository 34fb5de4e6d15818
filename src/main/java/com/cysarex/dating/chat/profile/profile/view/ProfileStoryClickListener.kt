/*
 * Captures a user's fields at creation and passes them on when a view is clicked, either to the
 * story screen's profile opener or to the Google registration gender step. The secondary
 * constructor decides the target: the story-screen one takes kind from the caller, and the
 * fragment one fixes kind 2. Age, verified and online are stored as Any? so both constructors can
 * share the same fields, and each branch casts them back to the types its constructor accepted.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.view.View
import com.cysarex.dating.chat.register.google.view.RegisterGoogleGenderFragment

/**
 * Forwards the captured values to the story screen's profile opener ([kind] 0 and 1)
 * or to the Google registration gender step (kind 2).
 */
class ProfileStoryClickListener private constructor(
    val kind: Int,
    val target: Any,
    val userId: String?,
    val userName: String?,
    val userThumb: String?,
    val userAge: Any?,
    val userLanguage: String?,
    val userVerified: Any?,
    val userOnline: Any?
) : View.OnClickListener {

    /**
     * Kind should be 0 or 1 here; any other value sends the click to the fragment branch, where
     * casting target to RegisterGoogleGenderFragment throws ClassCastException.
     */
    constructor(
        activity: ProfileViewStoryActivity,
        userId: String?,
        userName: String?,
        userThumb: String?,
        userAge: Int?,
        userLanguage: String?,
        userVerified: Boolean?,
        userOnline: Boolean?,
        kind: Int
    ) : this(kind, activity, userId, userName, userThumb, userAge, userLanguage, userVerified, userOnline)

    /**
     * All values arrive as strings, and language comes before age, matching the argument order
     * that onNextClicked receives in the else branch.
     */
    constructor(
        fragment: RegisterGoogleGenderFragment,
        userId: String?,
        userName: String?,
        userThumb: String?,
        userLanguage: String?,
        userAge: String?,
        userVerified: String?,
        userOnline: String?
    ) : this(2, fragment, userId, userName, userThumb, userAge, userLanguage, userVerified, userOnline)

    /**
     * Each cast matches the type its constructor stored, so a field holding the other
     * constructor's type would throw here.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = target as ProfileViewStoryActivity
                activity.openProfileView(
                    userId,
                    userName,
                    userThumb,
                    userAge as Int?,
                    userLanguage,
                    userVerified as Boolean?,
                    userOnline as Boolean?
                )
            }
            // This branch is identical to kind 0.
            1 -> {
                val activity = target as ProfileViewStoryActivity
                activity.openProfileView(
                    userId,
                    userName,
                    userThumb,
                    userAge as Int?,
                    userLanguage,
                    userVerified as Boolean?,
                    userOnline as Boolean?
                )
            }
            else -> RegisterGoogleGenderFragment.onNextClicked(
                target as RegisterGoogleGenderFragment,
                userId,
                userName,
                userThumb,
                userLanguage,
                userAge as String?,
                userVerified as String?,
                userOnline as String?
            )
        }
    }
}
