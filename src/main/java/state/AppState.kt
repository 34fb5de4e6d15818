package state

/** App-wide state: [homeActive] is true while Home is in front, false behind, null once closed. */
object AppState {
    var homeActive: Boolean? = null
}
