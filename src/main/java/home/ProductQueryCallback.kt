package home

import io.reactivex.rxjava3.functions.Consumer

/** Error of the account reload started by submitValuationStatus(isNonIntegrityValuation, fromStart). */
class ProductQueryCallback(
    private val presenter: HomePresenter,
    @Suppress("UNUSED_PARAMETER") isNonIntegrityValuation: Boolean?,
    @Suppress("UNUSED_PARAMETER") fromStart: Boolean
) : Consumer<Throwable> {

    override fun accept(error: Throwable) = presenter.handleError(error)
}
