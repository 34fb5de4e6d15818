package app

import android.os.Bundle
import state.StateBundleProvider
import state.StateRegistry

/**
 * Kind 0 saves an empty bundle; kind 1 saves the collected class names.
 */
class RestoreClassesProvider : StateBundleProvider {
    val kind: Int
    val classes: Any?

    constructor(activity: BaseActivity) {
        kind = 0
        classes = activity
    }

    constructor(registry: StateRegistry) {
        kind = 1
        // Keeps insertion order and drops duplicates, so each name is saved once.
        classes = LinkedHashSet<String>()
        registry.registerProvider("androidx.savedstate.Restarter", this)
    }

    override fun saveState(): Bundle {
        when (kind) {
            0 -> {
                val bundle: Bundle = Bundle()
                (classes as BaseActivity).getDelegate()
                return bundle
            }
            else -> {
                val bundle: Bundle = Bundle()
                // Copied into an ArrayList, the list type that Bundle stores.
                bundle.putStringArrayList(
                    "classes_to_restore", ArrayList<String>(classes as Set<String>)
                )
                return bundle
            }
        }
    }
}
