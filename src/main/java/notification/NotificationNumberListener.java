package notification;

import com.cysarex.dating.chat.common.model.NotificationNumber;

/**
 * Callback that receives one NotificationNumber and returns nothing.
 */
public interface NotificationNumberListener {
    void putNotificationNumber(NotificationNumber number);
}
