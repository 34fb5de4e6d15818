package vipoffer

/** Remote side of the VIP offer: the same source as the coin offer's. */
typealias StoreVipOfferRemoteDataSource = coinoffer.StoreCoinOfferRemoteDataSource
