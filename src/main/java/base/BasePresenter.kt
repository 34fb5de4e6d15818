package base

/** The presenters a ClickRunnable ends a loading state for: each is an ErrorHandler. */
typealias BasePresenter = app.common.ErrorHandler
