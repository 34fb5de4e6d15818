package presenters

import contract.RegisterGoogleGenderPresenter
import contract.RegisterGoogleGenderView

/** The gender step of Google registration; the step forwards its choice through [view]. */
class GenderPresenter : RegisterGoogleGenderPresenter {
    var view: RegisterGoogleGenderView? = null
}
