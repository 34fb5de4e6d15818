package app.profile

import app.common.AppResponse
import io.reactivex.rxjava3.functions.Consumer

/** Ignores every response it receives. */
object NoOpConsumer : Consumer<AppResponse> {
    /**
     * The body is empty, so every response is dropped, whether success or not.
     */
    override fun accept(appResponse: AppResponse) {
    }
}
