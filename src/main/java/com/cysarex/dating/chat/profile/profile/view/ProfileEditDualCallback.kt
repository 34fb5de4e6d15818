/*
 * Turns a two-argument callback into a call on ProfileEditActivity: kind 0 reads two flags, and
 * any other kind reports a photo click.
 */
package com.cysarex.dating.chat.profile.profile.view

import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.common.model.Photo

class ProfileEditDualCallback(
    private val owner: ProfileEditActivity,
    private val kind: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val primary = first as Boolean
                val secondary = second as Boolean
                // The first flag wins: (true, false) and (true, true) call handleConfirm, (false,
                // true) finishes the activity, and (false, false) throws. Both casts throw on
                // null.
                when {
                    primary -> {
                        owner.handleConfirm()
                    }

                    secondary -> {
                        owner.finish()
                    }
                    else -> {
                        throw RuntimeException("event not found")
                    }
                }
            }
            else -> {
                val photo = second as Photo?
                val position = (first as RecyclerView.ViewHolder?)?.bindingAdapterPosition
                owner.handlePhotoClick(photo, position)
            }
        }
    }
}
