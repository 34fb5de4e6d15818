package home

import io.reactivex.rxjava3.functions.Consumer

/** Takes a reply whose content its caller does not need (the status post, a sent rating). */
class EmptyConsumer private constructor() : Consumer<Any> {

    override fun accept(value: Any) {
    }

    companion object {
        @JvmField
        val instance = EmptyConsumer()
    }
}
