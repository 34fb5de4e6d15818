package app.widget

import android.view.View

/** Shows or hides a list's empty state. */
object EmptyStateHelper {
    fun hide(view: View?) = setVisible(view, false)

    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
