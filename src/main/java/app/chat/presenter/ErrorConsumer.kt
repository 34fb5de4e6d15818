package app.chat.presenter

class ErrorConsumer(val target: ChatListPresenter, val type: Int) : gn.f_2<Any> {

    override fun accept(o: Any) {
        when (type) {
            0, 1 -> target.handleError(o as Throwable)
            else -> target.handleError(o as Throwable)
        }
    }

}
