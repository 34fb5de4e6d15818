/*
 * Dispatches clicks on ProfileViewActivity by the action fixed at construction. The actions close
 * the screen, show the options, block and report dialogs, show toasts for a block in either
 * direction, set the photo at index 0 as the main photo, or toggle the block. Any action above 6
 * opens the report dialog.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.view.View
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.block.BlockType
import com.cysarex.dating.chat.common.enum_.photo.PhotoType
import app.profile.ProfilePresenter
import app.ui.dialog.showToast

class ProfileViewClickListener(val activity: ProfileViewActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action) {
            0 -> activity.finish()
            1 -> ProfileViewActivity.showOptions(activity)
            2 -> showToast(activity, activity.getString(R.string.you_blocked_this_profile))
            3 -> showToast(activity, activity.getString(R.string.you_have_been_blocked_by_this_user))
            4 -> activity.updatePhoto(0, PhotoType.MAIN)
            // Only a block whose blockBlocked is exactly false sends BLOCK. A true value, or a
            // null block, sends UNLOCK.
            5 -> if ((activity.presenter as ProfilePresenter).block?.blockBlocked == false) {
                activity.updateBlock(BlockType.BLOCK.type)
            } else {
                activity.updateBlock(BlockType.UNLOCK.type)
            }
            6 -> ProfileViewActivity.showBlockDialog(activity)
            else -> ProfileViewActivity.showReportDialog(activity)
        }
    }

}
