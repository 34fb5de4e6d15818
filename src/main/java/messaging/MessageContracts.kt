package messaging

/** The messages tab's presenter contract, under the name the fragment uses. */
typealias MessagePresenter = chat.contract.MatchListContract

/** The messages tab's view contract, under the name the fragment uses. */
typealias MessageView = chat.contract.MatchListView
