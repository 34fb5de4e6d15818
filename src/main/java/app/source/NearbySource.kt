package app.source

import app.common.LocalStorage
import app.location.LocationProvider

/**
 * The data source of a list of people: the user's location and the session store ([provider])
 * whose user id the requests send. [site] tells the callers apart.
 */
class NearbySource(val location: LocationProvider, val provider: LocalStorage, val site: Int)
