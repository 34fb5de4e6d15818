package app.di

/**
 * The two things a register presenter's ApiHandler needs: the session store ([first], also read
 * as [appServices], [cache] and [sessionContext]) and the device info ([second], also read as
 * [device]). Built either with both, or empty as (0, 0) and filled through the setters.
 */
class PresenterDependencies(var first: Any?, var second: Any?) {

    var appServices: Any?
        get() = first
        set(value) { first = value }

    var cache: Any?
        get() = first
        set(value) { first = value }

    val sessionContext: Any?
        get() = first

    var device: Any?
        get() = second
        set(value) { second = value }
}
