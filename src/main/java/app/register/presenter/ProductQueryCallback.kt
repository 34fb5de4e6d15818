package app.register.presenter

/** The email step's presenter as the email check's callback sees it. */
typealias ProductQueryCallback = registerpresenter.RegisterEmailPresenter
