/*
 * Builds extras by copying every entry from the given BaseExtras, ExtrasDefaults.EMPTY by default.
 */
package app.extras

class Extras @JvmOverloads constructor(initialExtras: BaseExtras = ExtrasDefaults.EMPTY) : BaseExtras() {
    init {
        extras.putAll(initialExtras.extras)
    }
}
