/*
 * Routes a result by kind. Kind 0 forwards it to the listener held in target, and kind 1 hands it
 * to a MediaHolder. Other kinds remove the pending consumers that ResultRegistry holds under the
 * target key and notify each of them.
 */
package app.tasks

import app.media.util.MediaHolder
import app.pool.ResultConsumer
import app.task.LoadResult
import app.task.ResultRegistry

class CallbackDispatcher(var target: Any?, val kind: Int) : ResultConsumer {
    constructor() : this(null, 0)

    override fun accept(arg: Any?) {
        if (kind == 0) {
            // Because target is mutable, a dispatcher built with the no-argument constructor
            // throws here until target is assigned.
            val listener = target ?: throw NullPointerException("Listener is not set.")
            (listener as ResultConsumer).accept(arg)
        } else if (kind == 1) {
            notifyListeners(arg as LoadResult?)
        } else {
            notifyListeners(arg as LoadResult?)
        }
    }

    fun notifyListeners(f: LoadResult?) {
        when (kind) {
            1 -> {
                val result = f ?: LoadResult(-0x3)
                (target as MediaHolder).onLoadResult(result)
            }

            else -> {
                // Take the pending listeners for this key out of the registry, then notify them outside the lock.
                val list = synchronized(ResultRegistry.lock) {
                    val pending = ResultRegistry.pendingReplies
                    // A missing key returns without notifying anyone, so a second dispatch for the
                    // same key after removal does nothing.
                    val found = pending.get(target as String) as ArrayList<*>? ?: return
                    pending.remove(target as String)
                    found
                }
                for (i in 0 until list.size) {
                    (list[i] as ResultConsumer).accept(f)
                }
            }
        }
    }

}
