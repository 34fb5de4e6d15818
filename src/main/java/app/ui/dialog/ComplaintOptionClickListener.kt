/*
 * Turns a tap on one complaint-sheet entry into a callback with eight flags and an action that
 * cancels the sheet. createComplaintSheet in DialogUtils builds one of these listeners per entry,
 * with options 0 to 7.
 */
package app.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

class ComplaintOptionClickListener(
    private val callback: (Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, () -> Unit) -> Unit,
    private val dialog: BottomSheetDialog,
    private val option: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Options 0 to 6 each set exactly one of the first seven flags. The eighth flag is true in
        // every branch. Any other option, such as the cancel entry's 7, leaves the first seven all
        // false.
        when (option) {
            0 -> callback(true, false, false, false, false, false, false, true, DismissDialogAction(dialog, 2))
            1 -> callback(false, true, false, false, false, false, false, true, DismissDialogAction(dialog, 8))
            2 -> callback(false, false, true, false, false, false, false, true, DismissDialogAction(dialog, 7))
            3 -> callback(false, false, false, true, false, false, false, true, DismissDialogAction(dialog, 6))
            4 -> callback(false, false, false, false, true, false, false, true, DismissDialogAction(dialog, 3))
            5 -> callback(false, false, false, false, false, true, false, true, DismissDialogAction(dialog, 1))
            6 -> callback(false, false, false, false, false, false, true, true, DismissDialogAction(dialog, 0))
            else -> callback(false, false, false, false, false, false, false, true, DismissDialogAction(dialog, 5))
        }
    }
}
