package app.register.listeners

import android.view.View
import com.cysarex.dating.chat.register.email.view.RegisterPasswordFragment

/** Save on the password step (variant 0): the password goes on with the email. */
class PasswordClickListener(private val fragment: RegisterPasswordFragment, private val variant: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (variant) {
            0 -> fragment.forwardPassword()
        }
    }
}
