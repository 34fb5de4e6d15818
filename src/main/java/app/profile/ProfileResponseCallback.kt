/*
 * Handles successful responses for three unrelated targets, with kind deciding what the untyped
 * target is cast to and what value means. Kind 0 treats target as the upload presenter and value
 * as the photo slot, kind 1 treats it as the profile presenter with value a block type, and any
 * other kind as a notification repository with value a status.
 */
package app.profile

import app.common.AppResponse
import app.notification.NotificationRepository
import app.ui.dialog.showToast
import com.cysarex.dating.chat.common.enum_.block.BlockType
import com.cysarex.dating.chat.common.model.Block
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import io.reactivex.rxjava3.functions.Consumer

class ProfileResponseCallback(
    val target: Any,
    val value: Int,
    val kind: Int
) : Consumer<Any> {

    /**
     * Shorthand for the block case: kind 1, with the presenter as the target.
     */
    constructor(value: Int, presenter: ProfilePresenter) : this(presenter, value, 1)

    override fun accept(e: Any) {
        when (kind) {
            0 -> handleResponse(e as AppResponse)
            1 -> handleResponse(e as AppResponse)
            else -> handleResponse(e as AppResponse)
        }
    }

    fun handleResponse(result: AppResponse) {
        when (kind) {
            0 -> {
                (result.data as Photo?)?.let { data ->
                    ((target as ProfileUploadPresenter).view as ProfileEditActivity?)?.updatePhoto(value, data)
                }
            }
            1 -> {
                // On success the cached block flag is set true only when value equals the BLOCK
                // type and cleared for any other value; the screen finishes or refreshes either
                // way.
                if (result.success == true) {
                    (target as ProfilePresenter).view?.let { view ->
                        val activity = view as ProfileViewActivity
                        val block: Block? = (activity.presenter as ProfilePresenter).block
                        if (value == BlockType.BLOCK.getType()) {
                            block?.blockBlocked = true
                            activity.finishOrRefresh()
                        } else {
                            block?.blockBlocked = false
                            activity.finishOrRefresh()
                        }
                    }
                }
                // The message toast runs even when success is not true.
                result.message?.let { msg ->
                    (target as ProfilePresenter).view?.let { showToast(it as ProfileViewActivity, msg) }
                }
            }
            else -> {
                if (result.success == true) {
                    (target as NotificationRepository).updateStatus(value)
                }
            }
        }
    }
}
