package app.register.presenter

import contract.GenderPresenter
import contract.GenderView

/** The gender step of email registration; the step forwards its choice through [view]. */
class GenderPresenterImpl(var view: GenderView?) : GenderPresenter
