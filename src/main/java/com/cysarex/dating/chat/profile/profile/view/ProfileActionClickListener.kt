/*
 * Routes a click to one of nine targets, chosen by the action number fixed at construction. The
 * target is cast to the type that action expects, so pairing a target with the wrong action throws
 * ClassCastException on click rather than at construction. Action 0 copies the edit screen's
 * current input into the matching field of the presenter's profile, chosen by the profile's id,
 * and passes that profile to updateProfile. Actions 1 to 8 each delegate to a method of the target
 * or to a static handler, and any other value goes to VideoRandomAdapter.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationSaveFragment
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationStartFragment
import com.cysarex.dating.chat.register.email.view.RegisterEmailFragment
import com.cysarex.dating.chat.settings.view.SettingsEmailActivity
import com.cysarex.dating.chat.storie.view.StoryActivity
import com.cysarex.dating.chat.update.view.UpdateAppActivity
import com.cysarex.dating.chat.video.call.view.adapter.VideoCallAdapter
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import com.cysarex.dating.chat.video.random.view.adapter.VideoRandomAdapter
import app.profile.ProfileEditPresenter

// Shared click listener; the action index selects which target type and handler is used.
class ProfileActionClickListener(val target: Any, val action: Int) : View.OnClickListener {

    /**
     * Nothing is done with the clicked view; the action number and target alone decide the
     * outcome.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The target must be a ProfileEditModifyActivity whose presenter is a
                // ProfileEditPresenter. Any other type throws ClassCastException on
                // click.
                val presenter = (target as ProfileEditModifyActivity).presenter as ProfileEditPresenter
                // Inside apply the profile is the receiver, so id and the bare field names refer
                // to it, and the this passed to updateProfile is that same profile object.
                presenter.profile.apply {
                    // At most one branch runs per click; an id matching none of them changes
                    // nothing and never calls updateProfile.
                    if (id == "profileAboutMe") {
                        // Free-text fields take inputText as it is; if the presenter's view is
                        // null, the field is set to null.
                        profileAboutMe = (presenter.view as ProfileEditModifyActivity?)?.inputText
                        presenter.updateProfile(this)
                    } else if (id == "profileLookingFor") {
                        // Index 0 stores 4, index 1 stores 2 and index 2 stores 5. Any other
                        // index, or a null view, leaves profileLookingFor unchanged, yet the
                        // profile is still sent to updateProfile.
                        if ((presenter.view as ProfileEditModifyActivity?)?.selectedIndex == 0) {
                            profileLookingFor = 4
                        } else if ((presenter.view as ProfileEditModifyActivity?)?.selectedIndex == 1) {
                            profileLookingFor = 2
                        } else if ((presenter.view as ProfileEditModifyActivity?)?.selectedIndex == 2) {
                            profileLookingFor = 5
                        }
                        presenter.updateProfile(this)
                    } else if (id == "profileInterest") {
                        // The selected index is stored one-based: index 0 becomes 1 and index 3
                        // becomes 4. With a null view the null-aware calls yield null, and the
                        // field is cleared to null.
                        profileInterest = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileSmoker") {
                        profileSmoker = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileMaritalStatus") {
                        profileMaritalStatus = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileReligion") {
                        profileReligion = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileHeight") {
                        // Height is offset by 100 instead of 1, so index 0 stores 100 and index 75
                        // stores 175.
                        profileHeight = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(100)
                        presenter.updateProfile(this)
                    } else if (id == "profileEducation") {
                        profileEducation = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileSons") {
                        profileSons = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileDrink") {
                        profileDrink = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profilePhysicalType") {
                        profilePhysicalType = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profilePets") {
                        profilePets = (presenter.view as ProfileEditModifyActivity?)?.selectedIndex?.plus(1)
                        presenter.updateProfile(this)
                    } else if (id == "profileProfession") {
                        // Like profileAboutMe, this takes the free text rather than a selected
                        // index.
                        profileProfession = (presenter.view as ProfileEditModifyActivity?)?.inputText
                        presenter.updateProfile(this)
                    }
                }
            }
            // Fragment targets used by actions 3 and 8 finish their host activity only while
            // attached; a detached fragment has a null activity and the click does nothing.
            1 -> (target as ProfileVerificationSaveFragment).onSubmitFinished()
            2 -> (target as ProfileVerificationStartFragment).onStartClicked()
            3 -> (target as RegisterEmailFragment).activity?.finish()
            4 -> SettingsEmailActivity.handleEmailClick(target as SettingsEmailActivity)
            5 -> StoryActivity.openStory(target as StoryActivity)
            6 -> {
                val activity = target as UpdateAppActivity
                // The market URI is tried first. If no installed app handles it,
                // ActivityNotFoundException falls back to the https store page for the same
                // package name.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (exception: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
                }
                // The update screen finishes after either launch. Any other exception, including
                // one thrown by the fallback launch, propagates and skips finish.
                activity.finish()
            }
            7 -> VideoCallAdapter.itemClick(target as VideoCallAdapter)
            8 -> (target as VideoOnlineFragment).activity?.finish()
            else -> VideoRandomAdapter.itemClick(target as VideoRandomAdapter)
        }
    }

}
