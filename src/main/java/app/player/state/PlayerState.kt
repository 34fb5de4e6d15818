package app.player.state

/** Where the gift player stands. */
enum class PlayerState {
    STOPPED,
    STARTED,
    PAUSED,
    RELEASED
}
