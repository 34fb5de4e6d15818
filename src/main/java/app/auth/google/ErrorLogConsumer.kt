package app.auth.google

import gn.f_2

/**
 * Serves as a no-op error handler for streams that need one.
 */
object ErrorLogConsumer : f_2<Throwable> {
    // Errors are ignored.
    override fun accept(it: Throwable) { }
}
