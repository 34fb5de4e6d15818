package callui

/** The part of the call screen that is told when the call has ended. */
interface CallChildView {

    fun onCallEnded()
}
