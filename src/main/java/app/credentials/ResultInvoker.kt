package app.credentials

import kotlin.jvm.internal.Ref

/**
 * Reads ref.element at invoke time, so writes made after construction still reach the callback.
 */
class ResultInvoker(
    val data: (Boolean?) -> Unit,
    val ref: Ref.ObjectRef<Boolean?>,
    val o: Int
) :
    Function0<Unit> {
    override fun invoke() {

        // Every variant forwards the captured value to the callback
        when (o) {

            0 -> data.invoke(ref.element)
            else -> data.invoke(ref.element)
        }
    }
}
