package com.cysarex.dating.chat.message.view;

import kotlin.Unit;

import to.r_2;

public final class MessageChatActivityDialogListener
implements r_2 {
    public final MessageChatActivity activity;

    public MessageChatActivityDialogListener(MessageChatActivity messageChatActivity) {
        this.activity = messageChatActivity;
    }

    @Override
    public final Object c(Object first, Object second, Object third, Object fourth) {
        // The third argument is unboxed, so it must be a non-null Integer. The other three are
        // cast to String and may be null.
        MessageChatActivity.onSelectionResult(this.activity, (String)first, (String)second, ((Integer)third).intValue(), (String)fourth);
        return Unit.INSTANCE;
    }
}
