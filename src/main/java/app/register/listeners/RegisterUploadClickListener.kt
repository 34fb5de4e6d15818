/*
 * Shared click listener for the image-upload registration screen: variant 0 triggers the
 * fragment's upload action, every other variant triggers its continue action, and the clicked view
 * itself is ignored.
 */
package app.register.listeners

import android.view.View
import com.cysarex.dating.chat.register.email.view.RegisterUploadImageFragment

class RegisterUploadClickListener(
    private val fragment: RegisterUploadImageFragment,
    private val variant: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (variant) {
            0 -> {
                RegisterUploadImageFragment.onUploadClick(fragment)
            }

            else -> {
                fragment.onContinueClick()
            }
        }
    }
}
