/*
 * Turns a tap on one of three choices into a callback with three flags, exactly one true (option 0
 * the first, 1 the second, any other value the third), plus an action that cancels the bottom
 * sheet.
 */
package app.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

class ChoiceClickListener(
    private val callback: (Boolean, Boolean, Boolean, () -> Unit) -> Unit,
    private val dialog: BottomSheetDialog,
    private val option: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> callback(true, false, false, DismissDialogAction(dialog, 12))
            1 -> callback(false, true, false, DismissDialogAction(dialog, 11))
            else -> callback(false, false, true, DismissDialogAction(dialog, 10))
        }
    }
}
