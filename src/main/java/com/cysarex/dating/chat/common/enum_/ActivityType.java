package com.cysarex.dating.chat.common.enum_;

import enums.EnumEntries;
import glide.EnumEntriesFactory;

/**
 * Codes start at 1, so getType never equals ordinal(). Match numeric values against getType.
 */
public enum ActivityType {
    HOME(1),
    VIDEO_RANDOM(2);

    private static final EnumEntries ENTRIES = EnumEntriesFactory.create(values());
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
