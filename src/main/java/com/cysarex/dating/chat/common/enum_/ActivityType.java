/*
 * Declares two activity kinds, each carrying an integer code (HOME 1, VIDEO_RANDOM 2) read through
 * getType, plus an entries list cached once.
 */
package com.cysarex.dating.chat.common.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivityType {
    HOME(1),
    VIDEO_RANDOM(2);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    ActivityType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
