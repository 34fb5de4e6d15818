/*
 * Three search choices, BOTH, MEN and WOMEN, with no numeric code; getEntries lists them in that
 * order.
 */
package com.cysarex.dating.chat.common.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WhichGenreToSearch {
    BOTH,
    MEN,
    WOMEN;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
