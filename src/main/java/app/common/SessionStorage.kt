/*
 * Keeps the signed-in session in the private preferences file "logged_in_users" and reads leftover
 * values from the older "user_logado" file. Typed put overloads write single keys, while putUser,
 * putToken, putNotification and putNotificationNumber spread model objects over fixed key names
 * that the matching getters read back. isCached, true once a user id is stored, gates the model
 * getters, so they return null before login or after clearing. Every write is its own apply, which
 * updates memory at once and saves to disk in the background.
 */
package app.common

import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.cysarex.dating.chat.common.model.Notification
import com.cysarex.dating.chat.common.model.NotificationNumber
import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.rxjava.RxBus

open class SessionStorage(private val context: Context) : LocalStorage {

    private val TAG = javaClass.simpleName
    /**
     * Mode 0 is Context.MODE_PRIVATE; this file holds the current session and is the one isCached
     * reads.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("logged_in_users", 0)
    /**
     * Only the VersionOld getters read this file and only clearing touches it; nothing here writes
     * values to it.
     */
    private val sharedPreferencesVersionOld: SharedPreferences = context.getSharedPreferences("user_logado", 0)

    /**
     * Clears both files, so the user id is gone and isCached turns false at once.
     */
    override fun clearCacheLocal() {
        sharedPreferences!!.edit().clear().apply()
        sharedPreferencesVersionOld!!.edit().clear().apply()
    }

    /**
     * Logout: drops the current session (user, token, notification settings); the older file
     * stays until clearCacheLocal.
     */
    fun clearSession() {
        sharedPreferences.edit().clear().apply()
    }

    fun clearCacheLocalVersionOld() {
        sharedPreferencesVersionOld!!.edit().clear().apply()
    }

    /**
     * Returns null when the lookup throws; the exception is passed to Crashlytics, not rethrown.
     */
    override fun getDeviceId(): String? {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    override fun getNotification(): Notification? {
        // Without a stored user id, or before the settings were stored, this returns null, not an
        // object of zero defaults.
        if (!isCached || !sharedPreferences.contains("logged_in_users_notification_message")) return null
        val notification = Notification(
            notificationMessage = sharedPreferences.getInt(
                "logged_in_users_notification_message",
                0
            ),
            notificationVisit = sharedPreferences.getInt("logged_in_users_notification_visit", 0),
            notificationLike = sharedPreferences.getInt("logged_in_users_notification_like", 0),
            notificationCall = sharedPreferences.getInt("logged_in_users_notification_call", 0),
            notificationSound = sharedPreferences.getInt("logged_in_users_notification_sound", 0)
        )
        return notification
    }

    /**
     * Missing counters read as 0; they are passed to NotificationNumber positionally as message,
     * like, visit, so that order has to follow its constructor.
     */
    override fun getNotificationNumber(): NotificationNumber? {
        if (!isCached) return null
        val numMessage = sharedPreferences.getInt("logged_in_users_notification_number_message", 0)
        val numVisit = sharedPreferences.getInt("logged_in_users_notification_number_visit", 0)
        val numLike = sharedPreferences.getInt("logged_in_users_notification_number_like", 0)
        return NotificationNumber(numMessage, numLike, numVisit)
    }

    /**
     * A stored id with no token still yields a Token, whose strings are null and whose expiresIn
     * and timestamp are 0, not a null Token.
     */
    override fun getToken(): Token? {
        if (!isCached) return null
        val token = Token(
            accessToken = sharedPreferences.getString("logged_in_users_token_token", null),
            refreshToken = sharedPreferences.getString("logged_in_users_token_refresh", null),
            tokenType = sharedPreferences.getString("logged_in_users_token_type", null),
            expiresIn = sharedPreferences.getInt("logged_in_users_token_expires_in", 0),
            expiresTimestamp = sharedPreferences.getLong("logged_in_users_token_timestamp", 0)
        )
        return token
    }

    /**
     * Not gated by isCached, so a stored FCM token is returned even with no user, until
     * clearSession or clearCacheLocal removes it.
     */
    override fun getTokenFcm(): String? {
        return sharedPreferences.getString("logged_in_users_token_fcm", null)
    }

    override fun getUser(): User? {
        if (!isCached) return null
        val User = User()
        User.userId = sharedPreferences.getString("logged_in_users_id", null)
        User.userName = sharedPreferences.getString("logged_in_users_name", null)
        User.userEmail = sharedPreferences.getString("logged_in_users_email", null)
        User.userThumb = sharedPreferences.getString("logged_in_users_thumb", null)
        User.userAge = sharedPreferences.getInt("logged_in_users_age", 0)
        User.userCity = sharedPreferences.getString("logged_in_users_city", null)
        User.userState = sharedPreferences.getString("logged_in_users_state", null)
        User.userCountry = sharedPreferences.getString("logged_in_users_country", null)
        User.userGenre = sharedPreferences.getInt("logged_in_users_genre", 0)
        User.userLevel = sharedPreferences.getInt("logged_in_users_level", 0)
        User.userLanguage = sharedPreferences.getString("logged_in_users_language", null)
        User.userVerified = sharedPreferences.getBoolean("logged_in_users_verified", false)
        return User
    }

    /**
     * Never returns null: with no stored id it clears both files, logs to Crashlytics and emits
     * finish on the bus, then returns "" because the id is gone.
     */
    override fun getUserId(): String {
        if (!isCached) {
            clearCacheLocal()
            FirebaseCrashlytics.getInstance().log("Is Not Login")
            RxBus.getInstance().value.emitFinish()
        }
        return sharedPreferences.getString("logged_in_users_id", null) ?: ""
    }

    fun getValueBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    override fun getValueInt(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    // The older preferences file keeps these values as longs.
    fun getValueIntVersionOld(key: String): Int {
        // toInt keeps only the low 32 bits, so a stored 4294967297 reads as 1; a key saved as
        // another type makes getLong throw ClassCastException.
        return sharedPreferencesVersionOld.getLong(key, 0).toInt()
    }

    fun getValueLong(key: String): Long {
        return sharedPreferences.getLong(key, 0)
    }

    fun getValueString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun getValueStringVersionOld(key: String): String? {
        return sharedPreferencesVersionOld.getString(key, null)
    }

    /**
     * The user id alone decides the logged-in state; other keys, such as the FCM token, can exist
     * without it.
     */
    val isCached: Boolean
        get() = sharedPreferences.getString("logged_in_users_id", null) != null

    /**
     * With the Android editor, a null value removes the key instead of storing null.
     */
    fun put(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun putNotification(notification: Notification) {
        put("logged_in_users_notification_message", notification.notificationMessage)
        put("logged_in_users_notification_visit", notification.notificationVisit)
        put("logged_in_users_notification_like", notification.notificationLike)
        put("logged_in_users_notification_call", notification.notificationCall)
        put("logged_in_users_notification_sound", notification.notificationSound)
    }

    override fun putNotificationNumber(notificationNumber: NotificationNumber) {
        put("logged_in_users_notification_number_message", notificationNumber.notificationNumberMessage)
        put("logged_in_users_notification_number_visit", notificationNumber.notificationNumberVisit)
        put("logged_in_users_notification_number_like", notificationNumber.notificationNumberLike)
    }

    /**
     * Null fields are skipped and keep earlier values, so a refresh without a refresh token keeps
     * the old one. The timestamp is the write time in milliseconds, stored only together with
     * expiresIn.
     */
    override fun putToken(token: Token) {
        if (token.accessToken != null) put("logged_in_users_token_token", token.accessToken)
        if (token.refreshToken != null) put("logged_in_users_token_refresh", token.refreshToken)
        if (token.tokenType != null) put("logged_in_users_token_type", token.tokenType)
        if (token.expiresIn != null) {
            put("logged_in_users_token_expires_in", token.expiresIn!!)
            put("logged_in_users_token_timestamp", System.currentTimeMillis())
        }
    }

    override fun putTokenFcm(TokenFcm: String?) {
        if (TokenFcm != null) put("logged_in_users_token_fcm", TokenFcm)
    }

    /**
     * A null userId or userName keeps the stored value, so isCached stays true, while a null
     * email, thumb, city, state or country removes that key through put(String, String?).
     */
    override fun putUser(User: User) {
        if (User.userId != null) put("logged_in_users_id", User.userId)
        if (User.userName != null) put("logged_in_users_name", User.userName)
        put("logged_in_users_email", User.userEmail)
        put("logged_in_users_thumb", User.userThumb)
        put("logged_in_users_age", User.userAge)
        put("logged_in_users_city", User.userCity)
        put("logged_in_users_state", User.userState)
        put("logged_in_users_country", User.userCountry)
        put("logged_in_users_genre", User.userGenre)
        put("logged_in_users_level", User.userLevel)
        if (User.userLanguage != null) put("logged_in_users_language", User.userLanguage)
        put("logged_in_users_verified", User.userVerified)
    }

    /**
     * The Int, Long and Boolean overloads store native types, so each key has to be read back with
     * the getter of the same type.
     */
    override fun put(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }
}
