/*
 * Turns a one-argument callback into a call on ProfileEditActivity, where kind chooses both the
 * handler and the cast for the value: 0 Boolean, 1 Profile, 2 Intent, and any other number
 * Location.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import com.cysarex.dating.chat.common.model.Location
import com.cysarex.dating.chat.common.model.Profile

class ProfileEditCallback(
    private val owner: ProfileEditActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val result = value as Boolean?
                owner.handleBooleanResult(result)
            }
            1 -> {
                // Unlike the other branches, this cast allows no null, so a null value throws
                // here; a value of the wrong type throws ClassCastException in every branch.
                val profile = value as Profile
                owner.bindProfile(profile)
            }
            2 -> {
                val intent = value as Intent?
                owner.handleIntentResult(intent)
            }
            else -> {
                val location = value as Location?
                owner.handleLocationResult(location)
            }
        }
    }
}
