/*
 * Two photo kinds, MAIN and NOMAIN, with no attached code; getEntries returns them in declaration
 * order.
 */
package com.cysarex.dating.chat.common.enum_.photo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PhotoType {
    MAIN,
    NOMAIN;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
