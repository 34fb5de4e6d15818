/*
 * Error handler for chat list calls; every type value casts the error to Throwable and passes it
 * to the presenter's handleError.
 */
package app.chat.presenter

import io.reactivex.rxjava3.functions.Consumer

class ErrorConsumer(val target: ChatListPresenter, val type: Int) : Consumer<Any> {

    override fun accept(o: Any) {
        when (type) {
            0, 1 -> target.handleError(o as Throwable)
            else -> target.handleError(o as Throwable)
        }
    }

}
