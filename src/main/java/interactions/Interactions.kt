package interactions

import ui.ChatListContract

/** A card passed over (swiped left): the presenter tells the server. */
fun sendDislike(presenter: ChatListContract, userId: String) = presenter.dislikeUser(userId)
