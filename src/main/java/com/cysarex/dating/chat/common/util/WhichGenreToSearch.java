package com.cysarex.dating.chat.common.util;

import enums.EnumEntries;
import glide.EnumEntriesFactory;

/**
 * Declared in the same order as WhichGenreToSearchNumber, so each ordinal equals that enum's
 * gender code.
 */
public enum WhichGenreToSearch {
    BOTH,
    MEN,
    WOMEN;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.create(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
