/*
 * Supplies a Bundle to a SavedStateRegistry in one of two modes fixed by the constructor: kind 0
 * wraps an activity and returns an empty bundle, and kind 1 keeps an insertion-ordered set of
 * class names and writes it as a list under "classes_to_restore".
 */
package app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.savedstate.SavedStateRegistry

class RestoreClassesProvider : SavedStateRegistry.SavedStateProvider {
    val kind: Int
    val classes: Any?

    constructor(activity: AppCompatActivity) {
        kind = 0
        classes = activity
    }

    constructor(registry: SavedStateRegistry) {
        kind = 1
        classes = LinkedHashSet<String>()
        // Registering here lets the registry call saveState as soon as the object exists; the
        // registry rejects a second provider under the same key.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    override fun saveState(): Bundle {
        when (kind) {
            0 -> {
                val bundle: Bundle = Bundle()
                (classes as AppCompatActivity).getDelegate()
                return bundle
            }
            else -> {
                val bundle: Bundle = Bundle()
                bundle.putStringArrayList(
                    "classes_to_restore", ArrayList<String>(classes as Set<String>)
                )
                return bundle
            }
        }
    }
}
