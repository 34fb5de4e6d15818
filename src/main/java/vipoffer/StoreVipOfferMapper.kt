package vipoffer

/** Maps the VIP offer's request (kinds 3-5 of the store offers' mapper). */
typealias StoreVipOfferMapper = coinoffer.StoreCoinOfferMapper
