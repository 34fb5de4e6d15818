/*
 * Mode-selected function: mode 0 ignores its argument and yields Unit, and any other mode casts it
 * to String.
 */
package com.cysarex.dating.chat.message.view

class LineTransformFunction(private val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0 -> Unit

            // Passes the line through unchanged
            else -> p1 as String
        }
}
