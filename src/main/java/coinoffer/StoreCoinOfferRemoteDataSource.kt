package coinoffer

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/** Remote side of the store offers (coins and VIP): the user id they are asked for, and retries. */
class StoreCoinOfferRemoteDataSource(val cacheLocal: LocalStorage) : ResponseErrorHandler(2)
