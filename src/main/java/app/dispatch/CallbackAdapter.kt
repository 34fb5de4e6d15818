/*
 * Casts the untyped argument by kind before forwarding it. kind 0 allows a null Location, and any
 * other kind needs a non-null Boolean, so null throws.
 */
package app.dispatch

import android.location.Location

class CallbackAdapter(private val kind: Int, private val callback: (Any?) -> Unit) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        when(kind){
            0 -> callback.invoke(p1 as Location?)
            1 -> callback.invoke(p1 as Boolean)
            else -> callback.invoke(p1 as Boolean)
        }
        return Unit
    }
}
