/*
 * Maps Android lifecycle events onto an ExoPlayerController, calling onPause, onResume, onStop or
 * onDestroy for the matching event. Each call to handleEvent runs at most one controller method.
 * The onAny pass returns at once, and events other than these four, such as ON_CREATE and
 * ON_START, reach no controller method.
 */
package com.cysarex.dating.chat.common.library.gift.controller;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import app.chat.gift.ExoPlayerController;

public class PlayerController_LifecycleAdapter {
    public final ExoPlayerController controller;

    public PlayerController_LifecycleAdapter(ExoPlayerController exoPlayerController) {
        this.controller = exoPlayerController;
    }

    // Forwards lifecycle events to the controller; a logger, when given, must approve each call.
    public final void handleEvent(Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass has no handlers here, so it ends before any event check or logger call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // When the logger refuses, the controller call is skipped and the method still returns
            // without trying the other events.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.controller.onPause();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.controller.onResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.controller.onStop();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            this.controller.onDestroy();
        }
    }
}
