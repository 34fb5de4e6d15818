package app.session

import app.common.LocalStorage

/**
 * The session store handed to a repository or presenter. Its callers read it as [user],
 * [context], [cache], [config] or `preferences().store`; all are the one [store].
 */
class SessionContext(val store: LocalStorage, @Suppress("UNUSED_PARAMETER") site: Int) {

    val user: LocalStorage get() = store

    val context: LocalStorage get() = store

    val cache: LocalStorage get() = store

    val config: LocalStorage get() = store

    fun preferences(): SessionContext = this
}
