/*
 * Holds a MessageFragment under the to.b_2 interface; the class declares only a constructor.
 */
package com.cysarex.dating.chat.message.view;

import to.b_2;

public final class MessageFragmentListener
implements b_2 {
    public final MessageFragment fragment;

    public MessageFragmentListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }
}
