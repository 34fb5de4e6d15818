package app.data

/**
 * Hands a presenter the object its requests are built from; callers read it as [source],
 * [store] or [provider].
 */
class DataSourceProvider(val source: Any?) {

    val store: Any? get() = source

    val provider: Any? get() = source
}
