package util

import android.widget.TextView

object StringUtils {

    /** Number of characters typed in [view]; 0 when it is null or empty. */
    @JvmStatic
    fun textLength(view: TextView?): Int = view?.text?.length ?: 0
}
