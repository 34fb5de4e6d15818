package registerpresenter

/** The email check's callback (the same as RegisterEmailCallback). */
typealias EmailCheckCallback = app.register.presenter.RegisterEmailCallback

typealias RegisterNamePresenter = app.register.presenter.NamePresenterImpl
