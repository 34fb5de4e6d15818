package settings

/**
 * The app's call state while it runs: in a call, calling someone, or being called. While a call is
 * going on or ringing, a call push shows no notification.
 */
object AppSettings {
    @JvmStatic
    var inCall: Boolean = false

    @JvmStatic
    var outgoingCall: Boolean = false

    @JvmStatic
    var incomingCall: Boolean = false
}
