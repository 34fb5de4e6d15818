package remote

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/** The session the like requests are sent for; retries a request twice after a network error. */
class LikeRemoteDataSource(@JvmField val session: LocalStorage) : ResponseErrorHandler(2)
