package com.cysarex.dating.chat.storie.view;

import events.EventSource;

/**
 * A {@link EventSource.Callback} that does nothing.
 */
public final class EmptyCallback implements EventSource.Callback {

    /**
     * Holds no state, so every instance behaves identically and ignores events.
     */
    @Override
    public final void onEvent() {
        // nothing to do
    }

}
