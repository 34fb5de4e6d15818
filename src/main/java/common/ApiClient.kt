package common

/** The backend calls the email step checks its address with. */
typealias ApiClient = app.network.ProfileApi
