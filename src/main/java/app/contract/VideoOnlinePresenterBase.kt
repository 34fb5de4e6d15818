package app.contract

import app.common.Destroyable

/** The online list's presenter as its screen holds it. */
interface VideoOnlinePresenterBase : Destroyable {

    /** Asks the server for a call with [userId]; [thumb] is shown if coins run short. */
    fun startCall(userId: String, thumb: String?)
}
