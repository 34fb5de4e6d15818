package remote

/** The steps of an advert request: mode 0 maps the response, 1 passes an error on, 2 retries. */
typealias LikeRemoteHandler = app.interaction.InteractionResponseMapper
