package cachedata

/** The repository of the app cache use case: its store is the session that sign-out clears. */
typealias CacheRepository = data.AppRepository
