/*
 * Routes activity results to ProfileEditActivity by kind: kinds 0 to 2 go straight to their
 * handlers, and any other kind applies the Profile carried in the result.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.cysarex.dating.chat.common.model.Profile

class ProfileEditResultCallback(
    private val owner: ProfileEditActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                owner.handlePickerResult(result)
            }
            1 -> {
                owner.handleEditorResult(result)
            }
            2 -> {
                owner.handleRequestResult(result)
            }
            else -> {
                // Other result codes, such as a cancel, are ignored.
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    // The cast allows no null, so a missing Intent or a missing extra throws here.
                    val profile = data?.getSerializableExtra("key_profile_edit_modify") as Profile
                    val presenter = owner.presenter
                    // The id "profileAboutMe" marks an about-me edit, which passes only its text
                    // and is skipped when that text is null; any other id passes the whole
                    // profile. Both updates go through the presenter's view and are dropped when
                    // there is none.
                    if (profile.id == "profileAboutMe") {
                        val aboutMe = profile.profileAboutMe
                        if (aboutMe != null) {
                            val view = presenter.view
                            if (view != null) {
                                (view as ProfileEditActivity).updateAboutMe(aboutMe)
                            }
                        }
                    } else {
                        val view = presenter.view
                        if (view != null) {
                            (view as ProfileEditActivity).updateProfileField(profile)
                        }
                    }
                }
            }
        }
    }
}
