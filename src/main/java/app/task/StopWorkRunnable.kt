/*
 * Runs one of two unrelated actions chosen by which constructor built it. Mode 0 stops the worker
 * for a work token inside a c4.o_2 processor, using id as the stop reason. Mode 1 sets an
 * ActionMenuView's horizontal translation from wb.f_2.E. target and token hold different types per
 * mode, so run() casts them according to mode.
 */
package app.task

import androidx.appcompat.widget.ActionMenuView
import work.c0_2
import c4.z0_2

/**
 * Mode 0 stops the work of a token in a processor; mode 1 updates a menu view's horizontal offset.
 */
class StopWorkRunnable : Runnable {
    /**
     * Set to 0 by the processor constructor and 1 by the menu constructor; run() treats any value
     * other than 0 as the menu case.
     */
    @JvmField
    val mode: Int

    @JvmField
    val target: Any

    @JvmField
    val token: Any

    @JvmField
    val flag: Boolean

    @JvmField
    val id: Int

    constructor(target: c4.o_2, token: c4.t_2, flag: Boolean, id: Int) {
        mode = 0
        this.target = target
        this.token = token
        this.flag = flag
        this.id = id
    }

    constructor(token: wb.f_2, target: ActionMenuView, id: Int, flag: Boolean) {
        mode = 1
        this.token = token
        this.target = target
        this.id = id
        this.flag = flag
    }

    override fun run() {
        when (mode) {
            0 -> {
                // With flag set, the worker for the spec id is taken under processor.k without
                // checking which tokens track it, then stopped with reason id outside the lock.
                if (flag) {
                    val processor = target as c4.o_2
                    val workToken = token as c4.t_2
                    val reason = id
                    val workSpecId = workToken.a.a
                    val worker: z0_2? = synchronized(processor.k) {
                        processor.b(workSpecId)
                    }
                    c4.o_2.d(worker, reason)
                } else {
                    val processor = target as c4.o_2
                    val workToken = token as c4.t_2
                    val reason = id
                    val workSpecId = workToken.a.a
                    var shouldStop = false
                    var worker: z0_2? = null
                    synchronized(processor.k) {
                        // A spec id present in f is left alone; otherwise the worker is taken only
                        // if h's token set contains this exact token.
                        if (processor.f.get(workSpecId) != null) {
                            c0_2.c()
                        } else {
                            val tokens = processor.h.get(workSpecId) as Set<*>?
                            // Only stop work that is still tracked for this token.
                            if (tokens != null && tokens.contains(workToken)) {
                                worker = processor.b(workSpecId)
                                shouldStop = true
                            }
                        }
                    }
                    // d runs after the lock is released, and only when a worker was taken.
                    if (shouldStop) {
                        c4.o_2.d(worker, reason)
                    }
                }
                c0_2.c()
                c0_2.d("StopWorkRunnable")
            }
            else -> {
                val menuView = target as ActionMenuView
                // E receives the view, id and flag, and its result becomes the view's
                // translationX.
                menuView.translationX = (token as wb.f_2).E(menuView, id, flag)
            }
        }
    }
}
