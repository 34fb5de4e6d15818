/*
 * Four message content kinds, text, gift, image and audio, numbered 1 to 4 through getType, so
 * code 0 matches no constant; getEntries gives the cached list.
 */
package com.cysarex.dating.chat.common.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageChatType {
    MESSAGE_TEXT(1),
    MESSAGE_GIFT(2),
    MESSAGE_IMAGE(3),
    MESSAGE_AUDIO(4);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    MessageChatType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
