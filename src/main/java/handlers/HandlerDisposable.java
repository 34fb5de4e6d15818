/*
 * Cancels a runnable posted to a dispatcher's Handler by removing its pending callbacks when
 * disposed.
 */
package handlers;

import coroutines.DisposableHandle;

public final class HandlerDisposable implements DisposableHandle {

    public final HandlerDispatcher dispatcher;
    public final Runnable runnable;

    public HandlerDisposable(HandlerDispatcher dispatcher, Runnable runnable) {
        this.dispatcher = dispatcher;
        this.runnable = runnable;
    }

    @Override
    public void dispose() {
        // Removes only queued callbacks, so a runnable that is already running is not stopped.
        dispatcher.handler.removeCallbacks(runnable);
    }

}
