/*
 * Wraps MessageInput.onDeferredRun in a Runnable so it can be handed to code that runs it later.
 */
package com.cysarex.dating.chat.common.view.input;

public final class MessageInputRunnable
implements Runnable {
    public final MessageInput input;
    public final int kind;

    public MessageInputRunnable(MessageInput messageInput, int kind) {
        this.kind = kind;
        this.input = messageInput;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MessageInput messageInput = this.input;
        // The input is passed in as an argument because the handler is static.
        MessageInput.onDeferredRun(messageInput);
    }
}
