/*
 * Action that shows full upload progress on the owner's view, then deletes the file at path only
 * while the view is present and deleteFile is true; a null flag counts as false.
 */
package app.profile

import com.cysarex.dating.chat.common.util.Files
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import io.reactivex.rxjava3.functions.Action

class ProfileImageCleanupTask(
    val owner: ProfileUploadPresenter,
    val path: String?,
    val deleteFile: Boolean?
) : Action {
    override fun run() {
        if (owner.view != null) {
            val view = owner.view
            (view as ProfileEditActivity).setUploadProgress(100)
        }
        if (owner.view != null && path != null && deleteFile == true) {
            Files.deleteFile(path)
        }
    }
}
