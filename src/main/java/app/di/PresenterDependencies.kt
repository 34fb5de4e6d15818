package app.di

/**
 * The two things a register presenter's ApiHandler needs: the session store ([first], also read
 * as [appServices] and [cache]) and the device info ([second], also read as [device]). Built either
 * with both, or empty as (0, 0) and filled through the setters.
 */
class PresenterDependencies(var first: Any?, var second: Any?) {

    var appServices: Any?
        get() = first
        set(value) { first = value }

    var cache: Any?
        get() = first
        set(value) { first = value }

    var device: Any?
        get() = second
        set(value) { second = value }
}
