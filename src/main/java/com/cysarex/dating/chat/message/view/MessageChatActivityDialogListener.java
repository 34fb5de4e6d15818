/*
 * Unpacks four callback arguments into a string, a string, an int and a string for
 * MessageChatActivity.onSelectionResult, then returns Unit.
 */
package com.cysarex.dating.chat.message.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function4;

public final class MessageChatActivityDialogListener
implements Function4<Object, Object, Object, Object, Object> {
    public final MessageChatActivity activity;

    public MessageChatActivityDialogListener(MessageChatActivity messageChatActivity) {
        this.activity = messageChatActivity;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        // The third argument is unboxed, so it must be a non-null Integer or a
        // NullPointerException is thrown.
        MessageChatActivity.onSelectionResult(this.activity, (String)first, (String)second, ((Integer)third).intValue(), (String)fourth);
        return Unit.INSTANCE;
    }
}
