/*
 * Turns Rx callbacks into updates on ProfilePresenter and its ProfileViewActivity, choosing what
 * to do from the integer type fixed at construction. accept routes the value to handleError or
 * handleResult by type. handleError forwards every error to the presenter and, for type 5, also
 * toasts a ResponseError's message. handleResult either stores the logged-in user, fills the whole
 * profile screen from UserDetails, confirms a report or hides the like button, writing presenter
 * state and calling the view along the way.
 */
package app.profile

import app.common.AppResponse
import app.details.UserDetails
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Each instance serves one subscription slot. Its type must match what the stream emits, because
 * accept casts the value to Throwable or AppResponse without checking.
 */
class ProfileResponseHandler(val type: Int, val presenter: ProfilePresenter) : Consumer<Any> {

    /**
     * Types 1, 3, 6 and 8 are result slots, while 0, 2, 4, 5, 7 and any other number are error
     * slots. Example: type 8, as used by ProfilePresenter.loadProfile, sends an AppResponse to
     * handleResult, which falls into its else branch.
     */
    override fun accept(t: Any) {
        when (type) {
            0 -> handleError(t as Throwable)
            1 -> handleResult(t as AppResponse)
            2 -> handleError(t as Throwable)
            3 -> handleResult(t as AppResponse)
            4 -> handleError(t as Throwable)
            5 -> handleError(t as Throwable)
            6 -> handleResult(t as AppResponse)
            7 -> handleError(t as Throwable)
            8 -> handleResult(t as AppResponse)

            else -> handleError(t as Throwable)
        }
    }

    /**
     * Every type reports the error through presenter.handleError first. Only type 5 then shows a
     * toast, and only when the error is a ResponseError with a non-null message and the view is
     * present.
     */
    fun handleError(error: Throwable) {
        when (type) {
            5 -> {
                presenter.handleError(error)
                if (error is ResponseError) {
                    error.message?.let { message ->
                        (presenter.view as ProfileViewActivity?)?.showToast(message)
                    }
                }
            }

            else -> presenter.handleError(error)
        }
    }

    /**
     * Each branch reads view through a nullable cast to ProfileViewActivity. Once view is null
     * every UI call is skipped, while presenter fields may still be written. view must be a
     * ProfileViewActivity or null for these casts to succeed.
     */
    fun handleResult(t: AppResponse) {
        when (type) {
            // Replaces presenter.user with the payload, which may be null; no view call follows.
            1 -> presenter.user = t.data as User?

            3 -> {
                // The screen is filled only when success is exactly true and data is non-null. A
                // null or false success skips straight to the message handling below.
                if (t.success == true) {
                    val details: UserDetails? = t.data as UserDetails?
                    if (details != null) {
                        (presenter.view as ProfileViewActivity?)?.hideLoading()

                        // This is the only write to ProfilePresenter.profileUser in these files,
                        // and it happens before any field is shown.
                        presenter.profileUser = details.user

                        // Name and age are set only when userName is non-null, whereas setUserInfo
                        // below still receives the name when it is null.
                        details.user.userName?.let {
                            val userAge: Int = details.user.userAge
                            (presenter.view as ProfileViewActivity?)?.setUserNameAndAge(userAge, it)
                        }

                        // Marks presenter.photo as the main photo, with the thumb as its image. If
                        // onDestroy has nulled photo, these writes are skipped.
                        presenter.photo?.photoMain = 1
                        presenter.photo?.photoImage = details.user.userThumb
                        (presenter.view as ProfileViewActivity?)?.setThumb(details.user.userThumb)

                        val userVerified: Boolean = details.user.userVerified
                        (presenter.view as ProfileViewActivity?)?.setVerified(userVerified)

                        val userOnline: Boolean = details.user.userOnline
                        (presenter.view as ProfileViewActivity?)?.setOnline(userOnline)

                        val userCity = details.user.userCity
                        val userState = details.user.userState
                        val userCountry = details.user.userCountry
                        (presenter.view as ProfileViewActivity?)?.setLocation(userCity, userState, userCountry)

                        val userId = details.user.userId
                        val userName = details.user.userName
                        val userThumb = details.user.userThumb
                        val userAge: Int = details.user.userAge
                        val userLanguage = details.user.userLanguage
                        (presenter.view as ProfileViewActivity?)?.setUserInfo(userId, userName, userThumb, userAge, userLanguage, userVerified, userOnline)

                        val userId2 = details.user.userId
                        val userName2 = details.user.userName
                        val userThumb2 = details.user.userThumb
                        val userAge2 = details.user.userAge
                        val userLanguage2 = details.user.userLanguage
                        // presenter.like becomes null when the response has no like, and
                        // setLikeState then receives a null liked flag.
                        presenter.like = details.like
                        (presenter.view as ProfileViewActivity?)?.setLikeState(userId2, userName2, userThumb2, details.like?.likeLiked)

                        val userId3 = details.user.userId
                        val userName3 = details.user.userName
                        val userThumb3 = details.user.userThumb
                        val userAge3 = details.user.userAge
                        val userLanguage3 = details.user.userLanguage

                        // Profile items are built only when details.profile exists. Without it,
                        // the items, the about text and showProfileItems never reach the view.
                        if (details.profile != null) {
                            val profileItems: ArrayList<Profile> = ArrayList<Profile>()

                            val existing: Profile?
                            if (details.profile.profileInterest != -1) {
                                existing = Profile()
                                existing.id = "profileInterest"
                                existing.profileInterest = details.profile.profileInterest
                                profileItems.add(existing)
                            }

                            val existing2: Profile?
                            if (details.profile.profileLookingFor != -1) {
                                existing2 = Profile()
                                existing2.id = "profileLookingFor"
                                existing2.profileLookingFor = details.profile.profileLookingFor
                                profileItems.add(existing2)
                            }
                            if (details.profile.profileMaritalStatus != -1) {
                                val existing3 = Profile()
                                existing3.id = "profileMaritalStatus"
                                existing3.profileMaritalStatus = details.profile.profileMaritalStatus
                                profileItems.add(existing3)
                            }
                            if (details.profile.profileReligion != -1) {
                                val existing4 = Profile()
                                existing4.id = "profileReligion"
                                existing4.profileReligion = details.profile.profileReligion
                                profileItems.add(existing4)
                            }
                            if (details.profile.profileHeight != -1) {
                                val existing5 = Profile()
                                existing5.id = "profileHeight"
                                existing5.profileHeight = details.profile.profileHeight
                                profileItems.add(existing5)
                            }
                            if (details.profile.profileEducation != -1) {
                                val existing6 = Profile()
                                existing6.id = "profileEducation"
                                existing6.profileEducation = details.profile.profileEducation
                                profileItems.add(existing6)
                            }
                            if (details.profile.profileSmoker != -1) {
                                val existing7 = Profile()
                                existing7.id = "profileSmoker"
                                existing7.profileSmoker = details.profile.profileSmoker
                                profileItems.add(existing7)
                            }
                            if (details.profile.profileSons != -1) {
                                val existing8 = Profile()
                                existing8.id = "profileSons"
                                existing8.profileSons = details.profile.profileSons
                                profileItems.add(existing8)
                            }
                            if (details.profile.profileDrink != -1) {
                                val existing9 = Profile()
                                existing9.id = "profileDrink"
                                existing9.profileDrink = details.profile.profileDrink
                                profileItems.add(existing9)
                            }
                            if (details.profile.profilePhysicalType != -1) {
                                val existing10 = Profile()
                                existing10.id = "profilePhysicalType"
                                existing10.profilePhysicalType = details.profile.profilePhysicalType
                                profileItems.add(existing10)
                            }
                            if (details.profile.profilePets != -1) {
                                val existing11 = Profile()
                                existing11.id = "profilePets"
                                existing11.profilePets = details.profile.profilePets
                                profileItems.add(existing11)
                            }
                            // Disabled fields carry this marker instead of a value
                            if (details.profile.profileProfession != "@null@null@disabled") {
                                // Only the exact marker is skipped, so a null profession still
                                // produces an item.
                                val existing12 = Profile()
                                existing12.id = "profileProfession"
                                existing12.profileProfession = details.profile.profileProfession
                                profileItems.add(existing12)
                            }

                            // The about text is shown only when it is neither the marker nor null,
                            // and always before showProfileItems.
                            if (details.profile.profileAboutMe != "@null@null@disabled") {
                                details.profile.profileAboutMe?.let {
                                    (presenter.view as ProfileViewActivity?)?.showAboutMe(it)
                                }
                            }
                            (presenter.view as ProfileViewActivity?)?.showProfileItems(profileItems, details.profileData)
                        }
                        // Photos, stories and gifts are each shown only when their list is
                        // non-null and non-empty; an empty list leads to no view call at all.
                        if (details.photos != null && !details.photos.isEmpty()) {
                            (presenter.view as ProfileViewActivity?)?.showPhotos(details.photos)
                        }
                        if (details.stories != null && !details.stories.isEmpty()) {
                            (presenter.view as ProfileViewActivity?)?.showStories(details.stories)
                        }

                        // Both block flags default to false when the response has no block, and
                        // they are written only while presenter.block exists. updateBlockState is
                        // called afterwards either way.
                        if (presenter.block != null) {
                            presenter.block?.blockBlocked = details.block != null && details.block.blockBlocked
                        }
                        if (presenter.block != null) {
                            presenter.block?.blockBlockedMe = details.block != null && details.block.blockBlockedMe
                        }

                        (presenter.view as ProfileViewActivity?)?.updateBlockState()

                        if (details.gifts != null && !details.gifts.isEmpty()) {
                            (presenter.view as ProfileViewActivity?)?.showGifts(details.gifts)
                        }
                    }
                }

                // Runs whether or not the details were shown: any message is toasted, and the
                // activity finishes only when success is exactly false. Example: success false
                // with a message toasts and then finishes, while success null with a message only
                // toasts.
                t.message?.let { message ->
                    (presenter.view as ProfileViewActivity?)?.let { activity ->
                        val shouldFinish = t.success == false
                        activity.showToast(message)
                        if (shouldFinish) {
                            activity.finish()
                        }
                    }
                }
            }

            // A successful report toasts the fixed string resource, and any non-null message is
            // toasted as well, so success with a message shows two toasts.
            6 -> {
                if (t.success == true) {
                    (presenter.view as ProfileViewActivity?)?.let { activity ->
                        activity.showToast(activity.getString(R.string.report_sent_successfully))
                    }
                }

                t.message?.let { message ->
                    (presenter.view as ProfileViewActivity?)?.showToast(message)
                }
            }

            else -> {

                // Reached from accept only for type 8. Only success == false hides the like
                // button; true or null changes nothing.
                if (t.success == false) {
                    (presenter.view as ProfileViewActivity?)?.hideLikeButton()
                }
            }
        }
    }
}
