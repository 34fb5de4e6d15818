/*
 * A singleton with only a private constructor and its INSTANCE.
 */
package com.cysarex.dating.chat.common.util;

public final class Calendar {

    public static final Calendar INSTANCE = new Calendar();

    private Calendar() {
    }
}
