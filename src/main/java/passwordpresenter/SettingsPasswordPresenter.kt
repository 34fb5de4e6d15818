package passwordpresenter

/** The password screen's presenter: StatePresenter (PasswordConsumer and ClickRunnable 16 take it). */
typealias SettingsPasswordPresenter = app.presenter.StatePresenter
