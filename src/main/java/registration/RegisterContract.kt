package registration

import app.common.ConnectionListener

/** The presenter of the last email registration step, which sends the registration. */
interface RegisterContract {
    fun onDestroy()
}

/** The last email registration step (optional photo). */
interface RegisterImageView : ConnectionListener
