package app.auth.contract

import app.common.ConnectionListener

/** The Google sign-in presenter as its screen sees it. */
interface LoginContract {
    fun onDestroy()
}

/** The entry screen as the Google sign-in presenter sees it. */
interface LoginView : ConnectionListener
