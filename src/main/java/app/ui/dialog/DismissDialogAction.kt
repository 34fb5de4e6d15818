/*
 * Acts as the dismiss action passed to dialog callbacks: invoking it cancels the held bottom
 * sheet. Every branch of the when, else included, makes the same cancel call, so the position
 * never changes the outcome.
 */
package app.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissDialogAction(
    private val dialog: BottomSheetDialog,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        when (position) {
            0 -> dialog.cancel()
            1 -> dialog.cancel()
            2 -> dialog.cancel()
            3 -> dialog.cancel()
            4 -> dialog.cancel()
            5 -> dialog.cancel()
            6 -> dialog.cancel()
            7 -> dialog.cancel()
            8 -> dialog.cancel()
            9 -> dialog.cancel()
            10 -> dialog.cancel()
            11 -> dialog.cancel()
            else -> dialog.cancel()
        }
    }
}
