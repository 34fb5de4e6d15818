package app.remote

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/**
 * ResponseMapper calls transform on this for every index except 0 and 1.
 */
class LocationCacheSource(
    @JvmField val locationCacheLocal: LocalStorage
) : ResponseErrorHandler(2)
