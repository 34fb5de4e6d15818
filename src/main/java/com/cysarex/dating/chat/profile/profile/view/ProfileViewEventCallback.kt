/*
 * Two-argument callback for ProfileViewActivity. Action 0 reads the second argument as an Int
 * photo index and updates that photo as a non-main photo. Any other action reads both arguments as
 * Booleans.
 */
package com.cysarex.dating.chat.profile.profile.view

import com.cysarex.dating.chat.common.enum_.photo.PhotoType

class ProfileViewEventCallback(val activity: ProfileViewActivity, val action: Int) : (Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?) {
        when(action) {
            0 -> activity.updatePhoto(second as Int, PhotoType.NOMAIN)
            else -> {
                val firstEvent = first as Boolean
                val secondEvent = second as Boolean
                // A true first value triggers the event whatever the second is. A false first
                // value with a true second finishes the activity, and two false values throw
                // RuntimeException.
                if (firstEvent) {
                    activity.onEventTriggered()
                } else {
                    if (!secondEvent) {
                        throw RuntimeException("event not found")
                    }
                    activity.finish()
                }
            }
        }
    }

}
