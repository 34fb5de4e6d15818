/*
 * Combines a Uri fixed at construction with a string received later, and passes both to one of two
 * MessageChatActivity handlers chosen by kind.
 */
package com.cysarex.dating.chat.message.view;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageChatActivityUriListener
implements Function1 {
    public final MessageChatActivity activity;
    public final Uri uri;
public final int kind;

    public MessageChatActivityUriListener(MessageChatActivity messageChatActivity, Uri uri, int kind) {
        this.kind = kind;
        this.activity = messageChatActivity;
        this.uri = uri;
    }

    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        MessageChatActivity messageChatActivity = this.activity;
        Uri uri = this.uri;
        // The value is cast to String before the switch, so a non-String argument fails for both
        // kinds, while null passes through.
        String text = (String)value;
        switch (kind) {
            default: {
                MessageChatActivity.onSecondUriResult(messageChatActivity, uri, text);
                return unit;
            }
            // Kind 0 runs onFirstUriResult; any other kind runs onSecondUriResult with the same
            // uri and text.
            case 0: 
        }
        MessageChatActivity.onFirstUriResult(messageChatActivity, uri, text);
        return unit;
    }
}
