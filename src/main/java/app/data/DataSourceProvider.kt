package app.data

/**
 * Hands a presenter the data source it works with (a session, a cache holder, a player builder);
 * each presenter reads [source] as the type it was built with.
 */
class DataSourceProvider(val source: Any)
