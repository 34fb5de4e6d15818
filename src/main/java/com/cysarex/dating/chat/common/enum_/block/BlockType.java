/*
 * Two block actions with codes BLOCK 1 and UNLOCK 2, read through getType, so no constant maps to
 * 0; getEntries returns the cached list.
 */
package com.cysarex.dating.chat.common.enum_.block;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BlockType {
    BLOCK(1),
    UNLOCK(2);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    BlockType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
