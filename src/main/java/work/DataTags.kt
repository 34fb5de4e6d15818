/*
 * Holds one log tag for data code, built by Logger.tagWithPrefix.
 */
package work

import androidx.work.Logger

object DataTags {
    val dataTag: String = Logger.tagWithPrefix("Data")
}
