/*
 * Implements several flow steps in one class. `target` and `argument` are cast according to
 * `label` on every emit, so a wrong pairing fails with ClassCastException on the first value.
 */
package app.solmetor

import app.media.util.WorkTags
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import m2.g_2
import tf.b0_2
import tf.p_2

// One collector for several flows; `label` selects what emit does with the two captured values.
@Suppress("UNCHECKED_CAST")
class ConstraintsFlowCollector(
    @JvmField val `label`: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any,
) : FlowCollector<Any?> {
  override suspend fun emit(`value`: Any?) {
    when (`label`) {
      0 -> {
        // Label 0 expects a ConstraintStatus and reports it to the listener together with the work
        // tags.
        val state = value as ConstraintStatus
        val callback = this.target as PurchaseDetailsCallback
        callback.onStateChanged(this.argument as WorkTags, state)
      }
      1 -> {
        val preferences = value as g_2
        (this.target as FlowCollector<p_2>).emit(p_2(preferences.a(b0_2.a) as String?))
      }
      // The action runs before forwarding, so downstream sees each value only after the action
      // returns; if the action throws, the value is not emitted.
      2 -> {
        val downstream = this.target as FlowCollector<Any?>
        (this.argument as suspend (Any?) -> Unit).invoke(value)
        downstream.emit(value)
      }
      else -> {
        // Any other label expects a Number, and `toInt` truncates it, so 2.9 becomes 2.
        emitIfPositive((value as Number).toInt())
      }
    }
  }

  // Emits START once, on the first positive value.
  suspend fun emitIfPositive(value: Int) {
    // Zero and negative values are ignored. For the sequence 0, 3, 5, START is emitted once, at 3,
    // because the BooleanRef stays true across calls and is shared by any collector given the same
    // ref.
    if (value > 0) {
      val started = this.target as BooleanRef
      if (!started.element) {
        started.element = true
        (this.argument as FlowCollector<SharingCommand>).emit(SharingCommand.START)
      }
    }
  }
}
