/*
 * Handles a tap on one row of ProfileEditInfoAdapter by first recording the row's position in the
 * adapter and then passing the row's profile to the adapter's itemClick callback.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.View

import com.cysarex.dating.chat.profile.profile.view.contract.IProfile

class ProfileEditInfoClickListener(
    private val adapter: ProfileEditInfoAdapter,
    private val position: Int,
    private val profile: IProfile
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.setPositionClick(position)
        adapter.itemClick
            .invoke(profile)
    }
}
