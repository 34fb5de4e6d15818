/*
 * Maps a clickId, fixed when the listener is built, to one action on the given MatchFragment, so
 * one class can serve several buttons. onClick ignores the clicked view, and only clickId picks
 * the action.
 */
package com.cysarex.dating.chat.match.view

import android.view.View

class MatchFragmentClickListener(
    val fragment: MatchFragment,
    val clickId: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickId) {
            0 -> {
                MatchFragment.openFilter(fragment)
            }
            1 -> {
                fragment.rewindCard()
            }
            2 -> {
                MatchFragment.swipeLeft(fragment)
            }
            3 -> {
                MatchFragment.swipeRight(fragment)
            }
            4 -> {
                fragment.openChat()
            }
            5 -> {
                MatchFragment.onRefresh(fragment)
            }
            6 -> {
                MatchFragment.requestCameraAudioPermission(fragment)
            }
            else -> {
                // Ids outside 0 to 6 open the chat, as id 4 does.
                fragment.openChat()
            }
        }
    }
}
