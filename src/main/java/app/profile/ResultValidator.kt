package app.profile

import app.common.AppResponse
import functions.Consumer

/**
 * Accepts any response and does nothing, so the result is dropped.
 */
object ResultValidator : Consumer<AppResponse> {

    override fun accept(t: AppResponse) {
        // Ignores the result
    }
}
