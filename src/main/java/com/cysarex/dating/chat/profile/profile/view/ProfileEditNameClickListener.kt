/*
 * Handles the confirm tap of the edit-name bottom sheet for two screens, and the secondary
 * constructor used decides the kind from the activity type. On the profile screen the work is
 * delegated to a static handler on ProfileViewActivity. On the story screen the entered text is
 * sent as a complaint through the story presenter's repository, and the sheet is then closed.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.view.View
import app.common.ScreenTrackingActivity
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.bottomsheet.BottomSheetDialog as ComplaintBottomSheetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import app.profile.StoryPresenter

/**
 * Confirms the edit-name sheet on the profile screen ([kind] 0) or the story screen ([kind] 1).
 */
class ProfileEditNameClickListener private constructor(
    val kind: Int,
    val activity: ScreenTrackingActivity,
    val editType: Int,
    val editText: TextInputEditText?,
    val sheetDialog: ComplaintBottomSheetDialog
) : View.OnClickListener {

    /**
     * Used by the profile screen and sets kind 0.
     */
    constructor(
        activity: ProfileViewActivity,
        editType: Int,
        editText: TextInputEditText?,
        sheetDialog: ComplaintBottomSheetDialog
    ) : this(0, activity, editType, editText, sheetDialog)

    /**
     * Used by the story screen and sets kind 1; its parameters come in a different order, with the
     * sheet dialog second, so callers must follow this signature.
     */
    constructor(
        activity: ProfileViewStoryActivity,
        sheetDialog: ComplaintBottomSheetDialog,
        editType: Int,
        editText: TextInputEditText?
    ) : this(1, activity, editType, editText, sheetDialog)

    override fun onClick(view: View) {
        when (kind) {
            // This branch does not cancel the sheet itself.
            0 -> ProfileViewActivity.handleEditName(activity as ProfileViewActivity, editType, editText, sheetDialog)
            else -> {
                val storyActivity = activity as ProfileViewStoryActivity
                // The presenter must be a StoryPresenter or the cast throws; a null profileUser or
                // userId skips the report, but the sheet is still cancelled.
                val user = (storyActivity.presenter as StoryPresenter).profileUser
                val userId = user?.userId
                if (userId != null) {
                    val currentPresenter = storyActivity.presenter
                    // Editable is null when there is no input field, which yields "null" like String.valueOf
                    val text = editText?.text.toString()
                    val presenter = currentPresenter as StoryPresenter
                    // The report's outcome is toasted, and the disposable is handed to the
                    // presenter's disposables.
                    val disposable = presenter.repository.reportComplaint(editType, userId, text)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ storyActivity.showToast(storyActivity.getString(R.string.report_sent_successfully)) }, { presenter.handleError(it) })
                    presenter.disposables.add(disposable)
                }
                // Cancelling runs right after subscribing, so the sheet closes before the report
                // finishes, and the toast or the error handling arrives later on the main thread.
                sheetDialog.cancel()
            }
        }
    }
}
