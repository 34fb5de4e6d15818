/*
 * Handles a token-check reply (type 0) by clearing the local session cache unless it reports
 * success, or passes an error (any other type) to the presenter's handleError.
 */
package app.auth.google

import app.common.AppResponse
import logging.AppLog
import io.reactivex.rxjava3.functions.Consumer

class TokenCheckConsumer(
    private val presenter: GoogleLoginPresenter,
    private val type: Int
) : Consumer<Any> {
    override fun accept(res: Any) {
        when (type) {
            0 -> {
                val response = res as AppResponse
                AppLog.logger.info(presenter.tag, "isTokenLocal response: $response")
                // The stored token is no longer valid, so the local cache is cleared.
                if (response.success != true) {
                    presenter.sessionStore.clearCacheLocal()
                }
            }
            else -> {
                // GoogleLoginPresenter creates this with type 1 as the login request's error
                // handler.
                val error = res as Throwable
                presenter.handleError(error)
            }
        }
    }
}
