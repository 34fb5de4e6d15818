/*
 * Four valuation states numbered 0 to 3: none, yes, and two waiting states for fade-in and
 * fade-out. getType returns the number; getEntries returns all constants in declaration order.
 */
package com.cysarex.dating.chat.common.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ValuationType {
    NO_VALUATION(0),
    YES_VALUATION(1),
    WAIT_FADE_IN_VALUATION(2),
    WAIT_FADE_OUT_VALUATION(3);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    ValuationType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
