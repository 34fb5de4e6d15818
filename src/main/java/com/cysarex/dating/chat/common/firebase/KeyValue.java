/*
 * Holds string constants: one key for home notifications and seven values naming notification
 * kinds for likes, messages and visits, with badge counterparts for those three plus a historic
 * badge. The private constructor leaves INSTANCE as the only object, and every string is a
 * compile-time constant, so callers compile the text in directly.
 */
package com.cysarex.dating.chat.common.firebase;

public final class KeyValue {

    public static final String KEY_HOME_NOTIFICATIONS = "key_home_notifications";

    public static final KeyValue INSTANCE = new KeyValue();

    public static final String VALUE_HOME_NOTIFICATION_BADGE_HISTORIC = "value_home_notification_badge_historic";

    public static final String VALUE_HOME_NOTIFICATION_BADGE_LIKE = "value_home_notification_badge_like";

    public static final String VALUE_HOME_NOTIFICATION_BADGE_MESSAGE = "value_home_notification_badge_message";

    public static final String VALUE_HOME_NOTIFICATION_BADGE_VISIT = "value_home_notification_badge_visit";

    public static final String VALUE_HOME_NOTIFICATION_LIKE = "value_home_notification_like";

    public static final String VALUE_HOME_NOTIFICATION_MESSAGE = "value_home_notification_message";

    public static final String VALUE_HOME_NOTIFICATION_VISIT = "value_home_notification_visit";

    private KeyValue() {
    }
}
