/*
 * Rx error callback: it casts each item to Throwable and passes it to the owner's handleError,
 * whatever the type is.
 */
package app.chat.listeners

import io.reactivex.rxjava3.functions.Consumer

class ErrorConsumer(@JvmField val owner: UserPresenter, @JvmField val type: Int) : Consumer<Any> {
    override fun accept(obj: Any) {
        val throwable = obj as Throwable
        when (type) {
            0 -> owner.handleError(throwable)

            else -> owner.handleError(throwable)
        }
    }
}
