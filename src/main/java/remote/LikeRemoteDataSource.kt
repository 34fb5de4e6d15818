package remote

/** The session a like or visit advert request is sent for (its user id), with the retries. */
typealias LikeRemoteDataSource = app.interaction.InteractionCacheSink
