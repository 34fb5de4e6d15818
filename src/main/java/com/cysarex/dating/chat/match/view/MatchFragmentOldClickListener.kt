/*
 * Uses the same fixed-id dispatch as MatchFragmentClickListener, but targets MatchFragmentOld with
 * ids 0 to 4. The clicked view is ignored.
 */
package com.cysarex.dating.chat.match.view

import android.view.View

class MatchFragmentOldClickListener(val fragment: MatchFragmentOld, val clickId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickId) {
            0 -> {
                fragment.openFilter()
            }
            1 -> {
                MatchFragmentOld.rewind(fragment)
            }
            2 -> {
                fragment.swipeLeft()
            }
            3 -> {
                MatchFragmentOld.swipeRight(fragment)
            }
            4 -> {
                MatchFragmentOld.retryCameraAudioPermission(fragment)
            }
            else -> {
                // Ids outside 0 to 4 swipe left, as id 2 does.
                fragment.swipeLeft()
            }
        }
    }

}
