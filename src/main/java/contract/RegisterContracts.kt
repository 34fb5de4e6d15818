package contract

import app.common.ConnectionListener

/** The name step of email registration. */
interface NamePresenter

interface NameView : ConnectionListener

/** The gender step of email registration. */
interface GenderPresenter

interface GenderView : ConnectionListener

/** The password step of email registration. */
interface PasswordPresenter

/** The name step of Google registration. */
interface RegisterGoogleNamePresenter {
    fun onDestroy()
}

interface RegisterGoogleNameView : ConnectionListener

/** The gender step of Google registration. */
interface RegisterGoogleGenderPresenter

interface RegisterGoogleGenderView : ConnectionListener
