package callui

/** The call's controls, as the call screen drives them (leave on back or Up; off until joined). */
interface CallControls {

    fun leaveCall()

    fun setControlsEnabled(enabled: Boolean)
}
