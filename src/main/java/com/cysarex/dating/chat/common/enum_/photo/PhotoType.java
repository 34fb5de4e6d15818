package com.cysarex.dating.chat.common.enum_.photo;

import enums.EnumEntries;
import glide.EnumEntriesFactory;

/**
 * No explicit codes here. Only the name and ordinal identify a constant.
 */
public enum PhotoType {
    MAIN,
    NOMAIN;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.create(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
