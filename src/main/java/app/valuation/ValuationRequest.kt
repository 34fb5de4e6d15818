package app.valuation

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/** Remote side of the rating prompt: the user id of [session], and the retries of its requests. */
class ValuationRequest(val session: LocalStorage) : ResponseErrorHandler(2)
