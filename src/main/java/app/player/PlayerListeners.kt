package app.player

/** Told when a gift video played to its end. */
fun interface CompletionListener {
    fun onCompletion()
}

/** Marks a listener of the gift player's errors (the controller reports them to its monitor). */
interface ErrorListener

/** Marks a listener of the gift player's progress. */
interface ProgressListener

/** Marks a listener of the gift player's playback state. */
interface PlaybackStateListener

/**
 * Told how a gift playback went: [state] true when it started, false when it ended, stopped or
 * could not play ([errorInfo] says why).
 */
interface PlayerMonitor {
    fun monitor(playType: String, errorInfo: String, what: Int, extra: Int, state: Boolean)
}
