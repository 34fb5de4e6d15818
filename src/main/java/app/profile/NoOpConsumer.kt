package app.profile

import app.common.AppResponse
import gn.f_2

/** Ignores every response it receives. */
object NoOpConsumer : f_2<AppResponse> {
    /**
     * The body is empty, so every response is dropped, whether success or not.
     */
    override fun accept(appResponse: AppResponse) {
    }
}
