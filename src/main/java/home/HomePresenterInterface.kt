package home

/** What HomePresenter offers: the home screen's presenter contract. */
typealias HomePresenterInterface = contract.HomePresenterContract
