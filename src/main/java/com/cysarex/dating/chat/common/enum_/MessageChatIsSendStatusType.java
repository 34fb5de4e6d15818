/*
 * Three send states for a chat message, SUCCESS 0, SEND 1 and ERROR 2, each exposing its code
 * through getType. The codes equal the ordinals, but getType is the mapping this type defines.
 */
package com.cysarex.dating.chat.common.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageChatIsSendStatusType {
    MESSAGE_CHAT_STATUS_SUCCESS(0),
    MESSAGE_CHAT_STATUS_SEND(1),
    MESSAGE_CHAT_STATUS_ERROR(2);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    MessageChatIsSendStatusType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
