package remote

/** Maps the replies, errors and retries of Home's requests (home 0-2, status 3-5, user 6-8). */
typealias HomeRemoteMapper = app.home.ResponseMapper
