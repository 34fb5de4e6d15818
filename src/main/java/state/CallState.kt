package state

/** Whether a call screen is in front: the video call (isActive) or the random video (isVideoRandomActive). */
object CallState {

    @JvmStatic
    var isActive: Boolean = false

    @JvmStatic
    var isVideoRandomActive: Boolean = false
}
