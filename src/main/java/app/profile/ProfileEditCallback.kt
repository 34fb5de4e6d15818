/*
 * Routes the results of profile-edit requests to the edit screen, with the integer kind fixed at
 * construction deciding what each incoming value means. Values arrive through accept as either an
 * AppResponse or a Throwable, and through onSuccess or onFailure as a photo list or a message.
 * handleResult, handleError and handlePhotos then branch on kind again to unpack the data and call
 * setters on the presenter's view. The view is read afresh on every use and skipped when null, so
 * results that arrive after the presenter clears it are dropped.
 */
package app.profile

import app.common.AppResponse
import app.common.RequestCallback
import app.data.UserProfile
import logging.AppLog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Location
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import util.collect.CollectionUtils
import java.io.Serializable
import io.reactivex.rxjava3.functions.Consumer

/**
 * presenter supplies the view and the log tag; kind is compared against fixed values in every
 * handler, so one instance acts as exactly one of these callbacks.
 */
class ProfileEditCallback(
    val presenter: ProfileUploadPresenter,
    val kind: Int
) : Consumer<Any>, RequestCallback {

    /**
     * Both branches cast the result to a photo list, so the value must be a List<Photo>;
     * handlePhotos decides by kind what happens to it.
     */
    override fun onSuccess(result: Serializable) {
        when (kind) {
            0 -> handlePhotos(result as List<Photo>)
            else -> handlePhotos(result as List<Photo>)
        }
    }

    /**
     * Kinds 1, 3, 5 and 6 expect a response and every other kind expects an error; the casts are
     * unchecked, so a value of the other type throws ClassCastException here.
     */
    override fun accept(e: Any) {
        when (kind) {
            1, 3, 5, 6 -> handleResult(e as AppResponse)
            else -> handleError(e as Throwable)
        }
    }

    fun handleError(e: Throwable) {
        when (kind) {
            // These kinds show only the server message, and only when the error is a
            // ResponseError; any other throwable is ignored.
            0, 2, 7, 8, 9 -> {
                val error = e as? ResponseError
                error?.message?.let { message ->
                    presenter.view?.let { showToast(it as ProfileEditActivity, message) }
                }
            }
            // Kind 4 hands any throwable to the presenter's own error handling.
            4 -> presenter.handleError(e)
            else -> {
                // Every other kind, including the 10 used for photo uploads, ends here; a refused
                // photo that also carries a message produces two toasts in a row.
                val error = e as? ResponseError
                if (error != null) {
                    // Type code 1000 marks a refused photo
                    if (error.typeCode == 1000) {
                        presenter.view?.let {
                            val activity = it as ProfileEditActivity
                            showToast(activity, activity.getString(R.string.yours_was_photo_refused))
                        }
                    }
                    error.message?.let { message ->
                        presenter.view?.let { showToast(it as ProfileEditActivity, message) }
                    }
                }
            }
        }
    }

    override fun onComplete() {}

    /**
     * Data casts are nullable, so a missing payload skips the view update instead of failing.
     */
    fun handleResult(result: AppResponse) {
        when (kind) {
            1 -> {
                (result.data as List<Location>?)?.let { (presenter.view as ProfileEditActivity?)?.setLocations(it) }
            }
            3 -> {
                val userProfile = result.data as UserProfile?
                val user = userProfile?.user
                val profile = userProfile?.profile
                val photos = userProfile?.photos
                // User info, profile fields and photos are pushed only when success is exactly
                // true; a null or false flag skips all three.
                if (result.success == true) {
                    user?.let {
                        (presenter.view as ProfileEditActivity?)?.setUserInfo(
                            it.userAge,
                            it.userName,
                            it.userCity,
                            it.userState,
                            it.userCountry
                        )
                    }
                    profile?.let {
                        // Each numeric field becomes its own Profile entry that carries just that
                        // field and an id naming it, in a fixed order from interest to pets. Only
                        // -1 drops a field and null keeps it: a null height adds an entry with a
                        // null height, while -1 adds none.
                        val profileList: MutableList<Profile> = ArrayList()
                        AppLog.logger.i(presenter.tag, "profile: $it")
                        var item = Profile()
                        // A value of -1 marks a field that is not shown
                        if (it.profileInterest == null || it.profileInterest != -1) {
                            item.id = "profileInterest"
                            item.profileInterest = it.profileInterest
                            profileList.add(item)
                        }
                        if (it.profileLookingFor == null || it.profileLookingFor != -1) {
                            item = Profile()
                            item.id = "profileLookingFor"
                            item.profileLookingFor = it.profileLookingFor
                            profileList.add(item)
                        }
                        if (it.profileMaritalStatus == null || it.profileMaritalStatus != -1) {
                            item = Profile()
                            item.id = "profileMaritalStatus"
                            item.profileMaritalStatus = it.profileMaritalStatus
                            profileList.add(item)
                        }
                        if (it.profileReligion == null || it.profileReligion != -1) {
                            item = Profile()
                            item.id = "profileReligion"
                            item.profileReligion = it.profileReligion
                            profileList.add(item)
                        }
                        if (it.profileHeight == null || it.profileHeight != -1) {
                            item = Profile()
                            item.id = "profileHeight"
                            item.profileHeight = it.profileHeight
                            profileList.add(item)
                        }
                        if (it.profileEducation == null || it.profileEducation != -1) {
                            item = Profile()
                            item.id = "profileEducation"
                            item.profileEducation = it.profileEducation
                            profileList.add(item)
                        }
                        if (it.profileSmoker == null || it.profileSmoker != -1) {
                            item = Profile()
                            item.id = "profileSmoker"
                            item.profileSmoker = it.profileSmoker
                            profileList.add(item)
                        }
                        if (it.profileSons == null || it.profileSons != -1) {
                            item = Profile()
                            item.id = "profileSons"
                            item.profileSons = it.profileSons
                            profileList.add(item)
                        }
                        if (it.profileDrink == null || it.profileDrink != -1) {
                            item = Profile()
                            item.id = "profileDrink"
                            item.profileDrink = it.profileDrink
                            profileList.add(item)
                        }
                        if (it.profilePhysicalType == null || it.profilePhysicalType != -1) {
                            item = Profile()
                            item.id = "profilePhysicalType"
                            item.profilePhysicalType = it.profilePhysicalType
                            profileList.add(item)
                        }
                        if (it.profilePets == null || it.profilePets != -1) {
                            item = Profile()
                            item.id = "profilePets"
                            item.profilePets = it.profilePets
                            profileList.add(item)
                        }
                        // Text fields are checked against the marker string instead of -1; a null
                        // profession still differs from it and is added.
                        if (it.profileProfession != "@null@null@disabled") {
                            item = Profile()
                            item.id = "profileProfession"
                            item.profileProfession = it.profileProfession
                            profileList.add(item)
                        }
                        // The about text goes to its own setter under the same marker rule, and
                        // the field list is sent afterwards even when it is empty.
                        if (it.profileAboutMe != "@null@null@disabled") {
                            (presenter.view as ProfileEditActivity?)?.setAboutMe(it.profileAboutMe)
                        }
                        (presenter.view as ProfileEditActivity?)?.setProfileFields(profileList)
                    }

                    // Nothing is sent when the response has no photo list, even if a thumbnail
                    // exists. Otherwise a thumbnail goes first, as a Photo with only that set and
                    // a last argument of 1, so a thumbnail plus two server photos gives a list of
                    // three.
                    if (photos != null) {
                        val pickerResult = ArrayList<Photo>()
                        if (user?.userThumb != null) {
                            pickerResult.add(Photo(null, null, null, user.userThumb, 1))
                        }
                        for (photo in photos) {
                            pickerResult.add(photo)
                        }
                        (presenter.view as ProfileEditActivity?)?.setUserPhotos(pickerResult)
                    }
                }
                // The message is shown whether or not the request succeeded.
                result.message?.let { message ->
                    presenter.view?.let { showToast(it as ProfileEditActivity, message) }
                }
            }
            5 -> {
                (result.data as User?)?.let {
                    (presenter.view as ProfileEditActivity?)?.setUserInfo(
                        it.userAge,
                        it.userName,
                        it.userCity,
                        it.userState,
                        it.userCountry
                    )
                }
            }
            else -> {
                // Kind 6, the only other kind that accept sends here, just reloads the profile,
                // and only on success.
                if (result.success == true) {
                    (presenter.view as ProfileEditActivity?)?.refreshProfile()
                }
            }
        }
    }

    /**
     * Failures from the request callback show the given message, whatever the kind.
     */
    override fun onFailure(message: String) {
        presenter.view?.let { showToast(it as ProfileEditActivity, message) }
    }

    /**
     * Kind 0 ignores the list; other kinds pass each photo through copy() and hand the results to
     * the view as an ArrayList.
     */
    fun handlePhotos(response: List<Photo>) {
        when (kind) {
            0 -> {}
            else -> {
                val list = response.map { photo -> photo.copy() }
                val photos = CollectionUtils.toArrayList(list)
                (presenter.view as ProfileEditActivity?)?.setPhotosList(photos)
            }
        }
    }
}
