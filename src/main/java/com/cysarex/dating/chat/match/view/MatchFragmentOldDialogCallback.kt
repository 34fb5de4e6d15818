/*
 * Handles a dialog's result for MatchFragmentOld. Kind 0 reads the response as a
 * DialogAddPhoto.ResponseType and opens ProfileEditActivity on CONTINUE. Every other kind reads it
 * as a Boolean.
 */
package com.cysarex.dating.chat.match.view

import android.content.Intent
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity

class MatchFragmentOldDialogCallback(
    val fragment: MatchFragmentOld,
    val kind: Int,
) : ((Any) -> Unit) {
    override fun invoke(response: Any) {
        when (kind) {
            0 -> {
                // A response that is not a ResponseType throws ClassCastException here.
                when (response as DialogAddPhoto.ResponseType) {
                    DialogAddPhoto.ResponseType.CONTINUE -> {
                        fragment.startActivity(
                            Intent(
                                fragment.requireActivity(),
                                ProfileEditActivity::class.java
                            )
                        )
                    }
                    DialogAddPhoto.ResponseType.CLOSE -> {}
                }
            }
            else -> {
                // Only a true response sends the current profile request. A non-Boolean response
                // throws ClassCastException.
                if (response as Boolean) fragment.sendCurrentProfileRequest()
            }
        }
    }

}
