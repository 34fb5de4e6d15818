package actions

/** Ends a screen's loading state when a request completes: the ClickRunnable of that screen's type. */
typealias CompleteAction = app.chat.listeners.ClickRunnable
