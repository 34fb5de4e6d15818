/*
 * Adapts a one-argument response callback to ProfileFragment, with the action fixed at
 * construction deciding how the untyped response is cast: 0 as a verification-failure response
 * type, 1 as an Int, and any other action as a DialogAddPhoto response.
 */
package com.cysarex.dating.chat.profile.profile.view

import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.common.view.dialog.DialogUserVerificationFailure

class ProfileFragmentCallback(val fragment: ProfileFragment, val action: Int) : (Any?) -> Unit {

    override fun invoke(response: Any?) {
        when(action) {
            0 -> ProfileFragment.handleVerificationFailureResponse(fragment, response as DialogUserVerificationFailure.ResponseType)
            1 -> ProfileFragment.handleItemClick(fragment, response as Int)
            else -> when (response as DialogAddPhoto.ResponseType) {
                DialogAddPhoto.ResponseType.CONTINUE -> fragment.openProfileEdit()
                DialogAddPhoto.ResponseType.CLOSE -> Unit
            }
        }
    }

}
