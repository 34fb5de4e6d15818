/*
 * Dispatches clicks for ProfileFragment by the action fixed at construction. Actions 0 and 1 both
 * open profile edit, 2 and 3 start ILikeActivity and StoryActivity, and any other value opens the
 * profile preview through a static ProfileFragment helper.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import android.view.View
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import com.cysarex.dating.chat.storie.view.StoryActivity

class ProfileFragmentClickListener(val fragment: ProfileFragment, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            0 -> onEdit()
            1 -> onAddPhoto()
            2 -> onILike()
            3 -> onStories()
            else -> onPreview()
        }
    }

    private fun onEdit() {
        fragment.openProfileEdit()
    }

    private fun onAddPhoto() {
        fragment.openProfileEdit()
    }

    private fun onILike() {
        // requireContext throws IllegalStateException if the fragment is not attached, so the
        // click has to arrive while the fragment is still attached.
        fragment.startActivity(Intent(fragment.requireContext(), ILikeActivity::class.java))
    }

    private fun onStories() {
        fragment.startActivity(Intent(fragment.requireContext(), StoryActivity::class.java))
    }

    private fun onPreview() {
        ProfileFragment.openProfileView(fragment)
    }

}
