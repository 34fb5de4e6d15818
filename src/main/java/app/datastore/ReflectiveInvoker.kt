/*
 * Two-argument callback that casts both arguments to String and returns DefaultHolder.create built
 * from them, passing every constructor argument unchanged to j_2.
 */
package app.datastore

import app.credentials.DefaultHolder
import app.functions.BooleanPairCallback
import kotlin.jvm.internal.j_2

class ReflectiveInvoker(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int
) : j_2(
    arity, receiver, owner, name, signature, flags
), BooleanPairCallback {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return DefaultHolder.create(p1 as String, p2 as String)
    }
}
