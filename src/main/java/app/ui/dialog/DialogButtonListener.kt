/*
 * Adapts an AlertDialog button press to a two-flag callback chosen by kind. Kinds 0 and 2 report
 * (true, false); 1 and any other value report (false, true). The dialog and button index handed to
 * onClick are ignored.
 */
package app.ui.dialog

import android.content.DialogInterface

class DialogButtonListener(
    private val callback: (Boolean, Boolean) -> Unit,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (kind) {
            0 -> { // no_internet OK
                callback(true, false)
            }
            1 -> { // no_internet Cancel
                callback(false, true)
            }
            2 -> { // confirm positive
                callback(true, false)
            }
            else -> { // confirm negative
                callback(false, true)
            }
        }
    }
}
