package app.request

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/** One request of the online list: the session store it reads the user id from; network errors retry twice. */
class VideoOnlineRequest(val userStore: LocalStorage) : ResponseErrorHandler(2)
