/*
 * Runnable that, when run, casts the owner's sink to EventSink and dispatches the stored event,
 * whatever value kind holds.
 */
package app.datastore

import app.event.StoreEvent
import app.sink.EventSink

class CallbackRunnable(
    val owner: ActionHost,
    val event: StoreEvent,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (owner.sink as EventSink).dispatch(event)
            else -> (owner.sink as EventSink).dispatch(event)
        }
        return
    }
}
