/*
 * Keeps the constructor's Context for subclasses and shares companion constants.
 */
package app.credentials

import android.content.Context
import com.facebook.appevents.j_2

abstract class ContextHolder(val context: Context) {

    companion object {

        @JvmField
        val codes = j_2.T(7, 20)

        const val version = 1
    }
}
