package chat.contract

import app.common.ConnectionListener
import app.common.Destroyable

/** The messages tab's presenter as its fragment drives it. */
interface MatchListContract : Destroyable {
    /** Starts the match row and the conversation list over from their first pages. */
    fun reset()

    fun setLoading(loading: Boolean)
}

/** The messages tab as its presenter sees it. */
interface MatchListView : ConnectionListener {
    fun isActivityDestroyed(): Boolean?
}

/** The chat screen's presenter. */
interface MessageChatContract : Destroyable

/** The chat screen as its presenter sees it. */
interface MessageView : ConnectionListener
