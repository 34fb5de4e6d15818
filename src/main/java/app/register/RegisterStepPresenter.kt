package app.register

/** The name step's presenter as its error handler sees it. */
typealias RegisterStepPresenter = app.register.presenter.NamePresenterImpl
