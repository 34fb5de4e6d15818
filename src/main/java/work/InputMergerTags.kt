/*
 * Holds one log tag for input merging, built by Logger.tagWithPrefix.
 */
package work

import androidx.work.Logger

object InputMergerTags {
    val inputMergerTag: String = Logger.tagWithPrefix("InputMerger")
}
