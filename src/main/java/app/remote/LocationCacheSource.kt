package app.remote

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/**
 * ResponseMapper calls retryHandler on this for every index except 0 and 1.
 */
class LocationCacheSource(
    @JvmField val locationCacheLocal: LocalStorage
) : ResponseErrorHandler(2)
