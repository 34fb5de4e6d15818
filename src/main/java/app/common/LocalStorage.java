/*
 * Contract for local session data: device id, FCM token, a Token, notification count and
 * notification, and the current user. Each has a getter, and every one except the device and user
 * ids also has a setter. Integer values can be stored by key, and one call clears the local cache.
 */
package app.common;

import com.cysarex.dating.chat.common.model.Notification;
import com.cysarex.dating.chat.common.model.NotificationNumber;
import com.cysarex.dating.chat.common.model.Token;
import com.cysarex.dating.chat.common.model.User;

public abstract interface LocalStorage {

    String getDeviceId();

    String getTokenFcm();

    Token getToken();

    NotificationNumber getNotificationNumber();

    Notification getNotification();

    User getUser();

    String getUserId();

    int getValueInt(String key);

    void put(String key, int data);

    void putTokenFcm(String data);

    void putToken(Token data);

    void putNotificationNumber(NotificationNumber data);

    void putNotification(Notification data);

    void putUser(User data);

    void clearCacheLocal();

}
