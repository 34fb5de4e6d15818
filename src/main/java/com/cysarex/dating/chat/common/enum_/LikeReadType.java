/*
 * Two read states for likes, READ with code 0 and NO_READ with 1, read through getType; getEntries
 * returns the cached constant list.
 */
package com.cysarex.dating.chat.common.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LikeReadType {
    READ(0),
    NO_READ(1);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    LikeReadType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
