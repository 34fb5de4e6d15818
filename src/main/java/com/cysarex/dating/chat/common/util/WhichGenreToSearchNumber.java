/*
 * Three search choices as numbered constants, BOTH 0, MEN 1 and WOMEN 2, read through getGender;
 * the numbers match declaration order, and getEntries returns the cached constant list.
 */
package com.cysarex.dating.chat.common.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WhichGenreToSearchNumber {
    BOTH(0),
    MEN(1),
    WOMEN(2);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int gender;

    WhichGenreToSearchNumber(int gender) {
        this.gender = gender;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getGender() {
        return this.gender;
    }
}
