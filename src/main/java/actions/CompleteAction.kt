package actions

/** Ends a screen's loading state when a request completes (the same action as ClickRunnable). */
typealias CompleteAction = app.chat.listeners.ClickRunnable
