package app.cache

/** Saves the session a sign-in answers with (the same consumer as WorkerCallbackAdapter). */
typealias AppResponseCacheCoordinator = app.worker.WorkerCallbackAdapter
