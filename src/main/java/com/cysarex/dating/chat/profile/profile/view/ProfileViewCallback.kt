/*
 * Handles responses for ProfileViewActivity, with the action fixed at construction choosing the
 * case. Action 0 takes a permission result and, when it allows the call, fetches the viewed user
 * on an IO thread. The result is delivered on the main thread to ResponseDispatcher, errors go to
 * ProfileResponseHandler, and the subscription is kept in the presenter's disposables. Action 1
 * opens the story screen for a Story response, and any other action handles a DialogAddPhoto
 * response.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import app.common.ResponseDispatcher
import app.profile.ProfilePresenter
import app.profile.ProfileResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ProfileViewCallback(val activity: ProfileViewActivity, val action: Int) : (Any?) -> Unit {

    override fun invoke(response: Any?) {
        when(action) {
            // The response (camera and microphone granted) must be a non-null Boolean. The call is
            // requested only when it is true and a user id is present.
            0 -> if (response as Boolean && (activity.presenter as ProfilePresenter).profileUser?.userId != null) {
                val presenter = activity.presenter as ProfilePresenter
                val userId = presenter.profileUser?.userId!!
                // The current photo image is read now; the no-coins dialog shows it.
                val photoImage = presenter.photo?.photoImage
                // subscribeOn runs fetchUser's work on the IO scheduler, and observeOn brings both
                // success and error back to the Android main thread, so those handlers may touch
                // views.
                val disposable = presenter.provider.fetchUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResponseDispatcher(16, presenter, photoImage), ProfileResponseHandler(0, presenter))
                // The presenter's collection holds the subscription, so disposing that collection
                // cancels a request that is still pending.
                presenter.disposables.add(disposable)
            }
            1 -> {
                // The story screen receives the viewed user, the Story taken from the response,
                // and a true flag under the key that marks an opening from the profile screen.
                val intent = Intent(activity, ProfileViewStoryActivity::class.java)
                intent.putExtra("key_profile_view_story_user", (activity.presenter as ProfilePresenter).profileUser)
                intent.putExtra("key_profile_view_story_story", response as Story)
                intent.putExtra("key_profile_view_story_type_activity_profile", true)
                activity.startActivity(intent)
            }
            else -> when (response as DialogAddPhoto.ResponseType) {
                DialogAddPhoto.ResponseType.CONTINUE -> activity.startActivity(Intent(activity, ProfileEditActivity::class.java))
                DialogAddPhoto.ResponseType.CLOSE -> Unit
            }
        }
    }

}
