package listeners

import android.app.Activity

/** Closes [activity] when its dialog is answered with OK (type 1: the recovery email was sent). */
class ActivityDialogListener(private val activity: Activity, private val type: Int) : (Boolean, Boolean) -> Unit {

    override fun invoke(ok: Boolean, cancel: Boolean) {
        when (type) {
            1 -> if (ok) activity.finish()
        }
    }
}
