/*
 * Handles a dialog's result for MatchFragment. The kind fixed at construction says how to read the
 * untyped response: kind 0 expects a DialogAddPhoto.ResponseType, and any other kind expects a
 * Boolean.
 */
package com.cysarex.dating.chat.match.view

import android.content.Intent
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity

class MatchFragmentDialogCallback(
    val fragment: MatchFragment,
    val kind: Int,
) : ((Any) -> Unit) {
    override fun invoke(response: Any) {
        when (kind) {
            0 -> {
                // A response of any other type throws ClassCastException at this cast.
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
                // True sends a like and false does nothing. A non-Boolean response throws
                // ClassCastException.
                if (response as Boolean) fragment.sendLike()
            }
        }
    }

}
