/*
 * Shared constant instances: an empty TextValue, and a LongValue holding Long.MIN_VALUE.
 */
package app.sentinels;

import app.values.LongValue;

public final class Sentinels {

    public static final TextValue EMPTY_TEXT = new TextValue("");

    public static final LongValue MIN_TIME = new LongValue(Long.MIN_VALUE);
}
