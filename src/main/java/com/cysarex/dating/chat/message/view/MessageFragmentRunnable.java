/*
 * Runs a title visibility change on MessageFragment using a flag captured at construction,
 * choosing by kind between two static handlers.
 */
package com.cysarex.dating.chat.message.view;

public final class MessageFragmentRunnable
implements Runnable {
    public final MessageFragment fragment;
public final boolean flag;
public final int kind;

    public MessageFragmentRunnable(MessageFragment messageFragment, boolean flag, int kind) {
        this.kind = kind;
        this.fragment = messageFragment;
        this.flag = flag;
    }

    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        MessageFragment messageFragment = this.fragment;
        switch (kind) {
            default: {
                MessageFragment.toggleTitleVisibility(messageFragment, (boolean)flag);
                return;
            }
            // Kind 0 falls through to updateTitleVisibility; any other value runs
            // toggleTitleVisibility with the same flag and returns early.
            case 0: 
        }
        MessageFragment.updateTitleVisibility(messageFragment, (boolean)flag);
    }
}
