/*
 * Implements an RxJava error consumer whose accept discards every throwable it receives.
 */
package app.auth.google

import io.reactivex.rxjava3.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    // Errors are ignored.
    override fun accept(it: Throwable) { }
}
