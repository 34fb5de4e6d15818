/*
 * Routes a click to the fragment by action code: ACTION_RESET_IMAGE clears the picked photo, and
 * any other value opens the gallery picker.
 */
package com.cysarex.dating.chat.register.google.view

import android.view.View

class RegisterGoogleClickListener(
    val fragment: RegisterGoogleUploadImageFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            RegisterGoogleUploadImageFragment.ACTION_RESET_IMAGE -> fragment.resetImageSelection()
            else -> fragment.openGallery()
        }
    }
}
