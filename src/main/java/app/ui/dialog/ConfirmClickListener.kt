/*
 * Calls back with two flags for a two-way choice: option 0 gives (true, false) and any other value
 * gives (false, true). An action that cancels the bottom sheet is passed along with them.
 */
package app.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

class ConfirmClickListener(
    private val callback: (Boolean, Boolean, () -> Unit) -> Unit,
    private val dialog: BottomSheetDialog,
    private val option: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> callback(true, false, DismissDialogAction(dialog, 9))
            else -> callback(false, true, DismissDialogAction(dialog, 4))
        }
    }
}
