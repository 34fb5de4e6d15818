/*
 * Enumerates four connection outcomes with integer codes 1 to 4 in declaration order, read through
 * getType; getEntries returns the constant list built once at class initialization.
 */
package com.cysarex.dating.chat.common.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionType {
    INTERNET(1),
    NETWORK(2),
    UNAUTHORIZED(3),
    SERVER(4);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    ConnectionType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
