package app.notification

/** Keeps the video blur setting once the server has confirmed it (ProfileResponseCallback kind 2). */
interface NotificationRepository {
    fun updateStatus(status: Int)
}
