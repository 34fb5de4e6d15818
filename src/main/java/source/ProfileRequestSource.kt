package source

/** The registration requests' session store and device (the same as RegisterRepository). */
typealias ProfileRequestSource = app.register.RegisterRepository

/** Maps a registration reply, error or retry (the same as RegisterResponseMapper). */
typealias RequestRetryMapper = app.register.RegisterResponseMapper
