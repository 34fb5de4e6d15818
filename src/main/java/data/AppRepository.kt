package data

import app.common.LocalStorage
import app.common.SessionStorage
import app.session.SessionContext

/**
 * The local store of a use case. Its callers read it as [source], [session], `local().cache`,
 * `getSettings().config` or [getCacheLocal]; all are the one store.
 */
class AppRepository(val source: SessionStorage, @Suppress("UNUSED_PARAMETER") site: Int) {

    val session: LocalStorage get() = source

    fun local(): SessionContext = SessionContext(source, 0)

    fun getSettings(): SessionContext = local()

    fun getCacheLocal(): SessionStorage = source
}
