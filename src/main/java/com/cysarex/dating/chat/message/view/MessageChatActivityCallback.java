/*
 * Adapts one-argument Kotlin callbacks for MessageChatActivity. The kind fixes the argument type:
 * 0 means a Boolean, 1 an Intent, and anything else a DialogMessageAd.ResponseType.
 */
package com.cysarex.dating.chat.message.view;

import android.content.Intent;

import com.cysarex.dating.chat.common.view.dialog.DialogMessageAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageChatActivityCallback
implements Function1 {
    public final MessageChatActivity activity;
public final int kind;

    public MessageChatActivityCallback(MessageChatActivity messageChatActivity, int kind) {
        this.kind = kind;
        this.activity = messageChatActivity;
    }

    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        MessageChatActivity messageChatActivity = this.activity;
        // Each branch casts the value to its own type, so a listener built with one kind but given
        // another value type throws ClassCastException; every branch returns Unit.
        switch (kind) {
            default: {
                MessageChatActivity.onMessageAdResponse(messageChatActivity, (DialogMessageAd.ResponseType)value);
                return unit;
            }
            case 1: {
                MessageChatActivity.onIntentResult(messageChatActivity, (Intent)value);
                return unit;
            }
            case 0: {
                MessageChatActivity.onBooleanResult(messageChatActivity, (Boolean)value);
                return unit;
            }
        }
    }
}
