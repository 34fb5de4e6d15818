package remote

/** Home's server side: the store that gives the user id, and the retries of its requests. */
typealias HomeRemoteDataSource = app.home.ReadOnlyNotificationCache
