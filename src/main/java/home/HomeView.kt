package home

/** The view HomePresenter reports to: the home screen's contract. */
typealias HomeView = contract.HomeViewContract
