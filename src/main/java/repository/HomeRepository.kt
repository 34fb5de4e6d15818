package repository

import app.common.LocalStorage

/** The store Home keeps its badge counts in and reads the user id from. */
class HomeRepository(val homeCacheLocal: LocalStorage, @Suppress("UNUSED_PARAMETER") site: Int)
