/*
 * Text-change callback for the email registration screen: variant 0 clears the fragment's error on
 * any input, and every other variant passes the entered text to onEmailEntered.
 */
package app.register.listeners

import com.cysarex.dating.chat.register.email.view.RegisterEmailFragment

class RegisterEmailCallback(private val fragment: RegisterEmailFragment, private val variant: Int) :
    (String) -> Unit {
    override fun invoke(text: String) {
        when (variant) {
            0 -> {
                fragment.showError(null)
            }

            else -> {
                RegisterEmailFragment.onEmailEntered(fragment, text)
            }
        }
    }
}
