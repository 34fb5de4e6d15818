/*
 * Accepts an AppResponse and discards it, doing nothing else.
 */
package app.profile

import app.common.AppResponse
import io.reactivex.rxjava3.functions.Consumer

object ResultValidator : Consumer<AppResponse> {

    override fun accept(t: AppResponse) {
        // Ignores the result
    }
}
