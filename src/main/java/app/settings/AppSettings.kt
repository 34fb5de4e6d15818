package app.settings

/** App-wide switches. [isValuationRunning] false stops the rating dialog's countdown. */
object AppSettings {
    var isValuationRunning: Boolean? = null
}
