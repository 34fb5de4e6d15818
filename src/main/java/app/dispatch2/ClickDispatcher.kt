/*
 * Routes every click from the app's adapters, dialogs, fragments and activities through one
 * View.OnClickListener: the integer action picks a branch, and target and argument are cast to the
 * types that branch expects. Most branches unpack a model object and forward its fields to the
 * target's click lambda or response callback. The profile location (14), register email (20),
 * register name (21) and settings password (22) branches also start work: they update the view,
 * then either call the email check or subscribe to a request whose results go back to the
 * presenter. Those requests run on the RxJava io scheduler, are observed on the Android main
 * thread, and are added to the presenter's disposables or subscriptions.
 */
package app.dispatch2

import actions.CompleteAction
import apisource.ApiRegisterDataSource
import common.ApiClient
import app.common.GiftAdapter
import common.ResultConsumer
import app.binding.ConfirmFormBinding
import app.binding.FormWithHintBinding
import databinding.PasswordFormBinding
import devicesource.DeviceRegisterDataSource
import di.RepositoryProvider
import app.ui.dialog.showNoInternetDialog
import factory.RegisterRepositoryFactory
import handlers.ErrorConsumer
import app.network.ApiService
import app.network.HttpClientHolder as HttpClient
import passworddata.PasswordRequestFunction
import app.presenter.PasswordConsumer
import passwordpresenter.SettingsPasswordPresenter
import app.remote2.ProfileResultMapper
import app.profile.ProfileEditHideTask
import app.common.ResponseDispatcher
import app.profile.ProfileEditCallback
import notification.ConfigProvider
import registerpresenter.EmailCheckCallback
import registerpresenter.RegisterEmailPresenter
import registerpresenter.RegisterNamePresenter

import android.util.Patterns
import android.view.View
import android.widget.DatePicker
import android.widget.RatingBar

import com.android.billingclient.api.ProductDetails
import com.google.android.material.textfield.TextInputEditText
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Gift
import com.cysarex.dating.chat.common.model.Location
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.PickerGallery
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.common.view.dialog.DialogPaymentOfferCoin
import com.cysarex.dating.chat.common.view.dialog.DialogPaymentOfferVip
import com.cysarex.dating.chat.common.view.dialog.DialogValuationStarRating
import com.cysarex.dating.chat.common.view.dialog.DialogValuationStarRatingComment
import com.cysarex.dating.chat.match.view.adapter.MatchAdapter
import com.cysarex.dating.chat.message.view.adapter.MessageAdapter
import com.cysarex.dating.chat.message.view.adapter.MessageChatAdapter
import com.cysarex.dating.chat.message.view.contract.IMessage
import com.cysarex.dating.chat.nearby.view.adapter.NearbyAdapter
import com.cysarex.dating.chat.picker.view.adapter.PickerGalleryAdapter
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileLocationAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileViewStoryAdapter
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationSaveFragment
import com.cysarex.dating.chat.register.email.view.RegisterBirthdayFragment
import com.cysarex.dating.chat.register.email.view.RegisterEmailFragment
import com.cysarex.dating.chat.register.email.view.RegisterNameFragment
import com.cysarex.dating.chat.settings.view.SettingsPasswordActivity
import com.cysarex.dating.chat.settings.view.adapter.SettingsAdapter
import com.cysarex.dating.chat.settings.view.adapter.SettingsBlockedAdapter
import com.cysarex.dating.chat.store.coin.view.adapter.CoinAdapter
import com.cysarex.dating.chat.store.coin.view.adapter.CoinSmallAdapter
import com.cysarex.dating.chat.storie.view.adapter.StoryAdapter

import java.util.HashMap
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

// Shared click listener; [action] selects the handler, [target] and [argument] are its captured values.
class ClickDispatcher(
    val action: Int,
    val target: Any,
    val argument: Any,
) :
    View.OnClickListener {
    /**
     * target and argument are always cast with plain as, so a listener built with an action and
     * mismatched objects throws ClassCastException here on click, not when it is constructed; the
     * view parameter is never read.
     */
    override fun onClick(view: View?) {
        // Only 1 to 26 have their own branches; any other action value, including 0 or a negative
        // number, falls to else and is treated as a StoryAdapter click with a Story.
        when (this.action) {
            1 -> {
                // The gift's id, icon, value and URL are passed positionally, so their order must
                // match the parameter order of the adapter's clickListener.
                val gift = argument as Gift
                (target as GiftAdapter).clickListener.invoke(
                    gift.giftId,
                    gift.giftIcon,
                    gift.giftValue,
                    gift.giftUrl
                )
            }

            // The ProductDetails captured when the dialog was bound is passed back with CONTINUE;
            // onResponse is called directly here, while the VIP dialog in the next branch uses a
            // safe call and does nothing when its onResponse is null.
            2 -> {
                (target as DialogPaymentOfferCoin).onResponse.invoke(
                    DialogPaymentOfferCoin.ResponseType.CONTINUE,
                    argument as ProductDetails
                )
            }

            3 -> {
                (target as DialogPaymentOfferVip).onResponse?.invoke(
                    DialogPaymentOfferVip.ResponseType.CONTINUE,
                    argument as ProductDetails
                )
            }

            // Math.round turns the float rating into the Int the callback expects, rounding halves
            // up: 3.5 stars becomes 4 and 2.4 becomes 2.
            4 -> {
                (this.target as DialogValuationStarRating).onResponse.invoke(
                    DialogValuationStarRating.ResponseType.CONTINUE,
                    Math.round((this.argument as RatingBar).rating)
                )
            }

            // The comment text is read at click time, so whatever is in the field when the button
            // is pressed is sent, including an empty string.
            5 -> {
                (this.target as DialogValuationStarRatingComment).onResponse.invoke(
                    DialogValuationStarRatingComment.ResponseType.CONTINUE,
                    (this.argument as TextInputEditText).text.toString()
                )
            }

            // Seven User fields go positionally to the match list's itemClick; branch 7 runs
            // exactly the same code with the same adapter type.
            6 -> {
                val user = argument as User
                (target as MatchAdapter).itemClick.invoke(
                    user.userId,
                    user.userName,
                    user.userThumb,
                    user.userAge,
                    user.userLanguage,
                    user.userVerified,
                    user.userOnline
                )
            }

            7 -> {
                val user = argument as User
                (target as MatchAdapter).itemClick.invoke(
                    user.userId,
                    user.userName,
                    user.userThumb,
                    user.userAge,
                    user.userLanguage,
                    user.userVerified,
                    user.userOnline
                )
            }

            // This MatchAdapter is the one from the message package, named in full because the
            // match package's MatchAdapter is the one imported.
            8 -> {
                val adapter = target as com.cysarex.dating.chat.message.view.adapter.MatchAdapter
                val match = argument as Match
                // User fields are read with safe calls and may be null, but matchId and
                // matchUserId use !!, so a match without either throws NullPointerException before
                // the callback runs.
                adapter.itemClick.invoke(
                    match.user?.userName,
                    match.user?.userThumb,
                    match.user?.userAge,
                    match.user?.userLanguage,
                    match.user?.userVerified,
                    match.user?.userOnline,
                    match.user?.userLevel,
                    match.matchId!!,
                    match.matchUserId!!,
                    match.matchRead
                )

                // The read state is updated only after itemClick returns, so the callback receives
                // matchRead as it was before this click.
                adapter.updateMatchRead(match)
            }

            9 -> {
                val adapter = target as MessageAdapter
                val message = argument as Message

                // Same pattern as branch 8: nullable user fields, while messageId, messageFrom and
                // messageTo must be non-null or !! throws before anything is forwarded.
                adapter.itemClick.invoke(
                    message.user?.userName,
                    message.user?.userThumb,
                    message.user?.userAge,
                    message.user?.userLanguage,
                    message.user?.userVerified,
                    message.user?.userOnline,
                    message.user?.userLevel,
                    message.messageId!!,
                    message.messageFrom!!,
                    message.messageTo!!,
                    message.messageRead
                )

                // Called after itemClick, so the callback sees messageRead's value from before the
                // click.
                adapter.markMessageAsRead(message)
            }

            10 -> {
                // Here the roles are swapped compared to the other branches: target holds the
                // message and argument holds the chat adapter.
                val imageMessage: IMessage = target as IMessage
                val adapter = argument as MessageChatAdapter<*>
                // The image message's body is wrapped as the photoImage of a single Photo, so the
                // selection handler always gets a one-element list.
                val imageList = ArrayList<Photo>()

                imageList.add(Photo().apply {
                    photoImage = imageMessage.messageBody
                })

                // If the adapter has no onClickListener, the safe call skips it and the click has
                // no effect.
                adapter.onClickListener?.onMessagesSelected(imageList)
            }

            11 -> {
                // Same seven User fields in the same order as branches 6 and 7, sent to the nearby
                // list's callback.
                val user = argument as User
                (target as NearbyAdapter).itemClick.invoke(
                    user.userId,
                    user.userName,
                    user.userThumb,
                    user.userAge,
                    user.userLanguage,
                    user.userVerified,
                    user.userOnline
                )
            }

            12 -> {
                (target as PickerGalleryAdapter).itemClick.invoke(argument as PickerGallery)
            }

            13 -> {
                // The date logic lives in a static helper on ProfileEditActivity that takes the
                // picker and the activity as arguments.
                ProfileEditActivity.handleDateSet(
                    target as DatePicker,
                    argument as ProfileEditActivity
                )
            }

            14 -> {
                val activity = target as ProfileEditActivity
                val location = argument as Location
                // The rest of this branch works through the presenter: its view shows the progress
                // indicator, its repository gives the profile cache, and its disposables hold the
                // subscription.
                val presenter = activity.presenter
                (presenter.view as ProfileEditActivity?)?.showProgress(true)
                // The repository content must be a ConfigProvider; its profileFetcher supplies the
                // cached user id and is handed to the mapper stages of the request.
                val repository = (presenter.repository.content as ConfigProvider).profileFetcher()
                val map = HashMap<String, Any?>()
                // The request map always has user_id; each location field is added only when
                // present, so missing values are left out instead of being sent as "null".
                map["user_id"] = repository.profileCacheLocal.userId
                if (location.city != null) {
                    map["city"] = location.city.toString()
                }
                if (location.state != null) {
                    map["state"] = location.state.toString()
                }
                if (location.state_code != null) {
                    map["state"] = location.state_code.toString()
                }
                if (location.country != null) {
                    map["country"] = location.country.toString()
                }
                if (location.country_code != null) {
                    map["country_code"] = location.country_code.toString()
                }
                // A coordinate of exactly 0.0 is treated as absent and not sent; for example
                // latitude 0.0 with longitude 12.5 sends only longitude.
                if (location.latitude != 0.0) {
                    map["latitude"] = location.latitude.toString()
                }
                if (location.longitude != 0.0) {
                    map["longitude"] = location.longitude.toString()
                }
                // If the shared Retrofit instance has not been set up, this throws on the click
                // thread before any request is made.
                val retrofit = HttpClient.retrofit
                    ?: throw IllegalStateException("HTTPClient is not initialized")
                // ProfileResultMapper fills three roles in the chain, mapping the response,
                // resuming after an error and deciding retries; each instance gets its own
                // selector value.
                val observable = retrofit.create(ApiService::class.java).updateLocation(map)
                    .flatMap(ProfileResultMapper(repository, 27))
                    .onErrorResumeNext(ProfileResultMapper(repository, 28))
                    .retryWhen(ProfileResultMapper(repository, 29))
                // The network call runs on the io scheduler and results are delivered on the main
                // thread, so the three subscriber callbacks can update the activity.
                val disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ResponseDispatcher(14, presenter, location),
                        ProfileEditCallback(presenter, 8),
                        ProfileEditHideTask(presenter, 3)
                    )
                // Adding the subscription to the presenter's disposables lets the presenter cancel
                // it along with its other work.
                presenter.disposables.add(disposable)
            }

            // The item map must hold an Int under "name"; if the key is missing or holds another
            // type, the cast throws.
            15 -> {
                (target as ProfileAdapter).itemClick.invoke((argument as HashMap<*, *>)["name"] as Int)
            }

            // The Location bound to the row is passed through to itemClick unchanged.
            16 -> {
                (target as ProfileLocationAdapter).itemClick.invoke(argument as Location)
            }

            // The Story bound to the row is passed through to itemClick unchanged.
            17 -> {
                (target as ProfileViewStoryAdapter).itemClick.invoke(argument as Story)
            }

            18 -> {
                // Submission is delegated to a static helper on the fragment, with the string
                // captured when the listener was built.
                ProfileVerificationSaveFragment.submitImage(
                    target as ProfileVerificationSaveFragment,
                    argument as String
                )
            }

            19 -> {
                // The captured date string is passed with the fragment to its static onDateChanged
                // helper.
                RegisterBirthdayFragment.onDateChanged(
                    target as RegisterBirthdayFragment,
                    argument as String
                )
            }

            20 -> {
                val fragment = target as RegisterEmailFragment
                val binding = argument as FormWithHintBinding
                // When there is no network, only the no-internet dialog is shown; the email is not
                // validated and no request is made.
                if (!Internet.isNetworkAvailable(fragment.requireActivity())) {
                    fragment.activity?.showNoInternetDialog(DialogEventCallback(fragment, 9))
                } else {
                    val presenter = fragment.presenter as RegisterEmailPresenter
                    val email = binding.inputField.text.toString()
                    val matches = Patterns.EMAIL_ADDRESS.matcher(email).matches()
                    // The error is set or cleared on every press, so a message left from an
                    // earlier failed attempt disappears once the address is valid.
                    if (!matches) {
                        (presenter.view as RegisterEmailFragment?)?.setEmailError(R.string.invalid_email)
                    } else {
                        (presenter.view as RegisterEmailFragment?)?.setEmailError(null)
                    }
                    if (matches) {
                        (presenter.view as RegisterEmailFragment?)?.setButtonLoading(true)
                        // The callback keeps the email it was built with, so the result it handles
                        // refers to this address even if the field changes before the check
                        // finishes.
                        val callback = EmailCheckCallback(presenter, email)
                        // The interactor's provider must be a RegisterRepositoryFactory; its api
                        // and device fields are cast to ApiClient and Device to build the data
                        // source.
                        val factory = presenter.interactor.provider as RegisterRepositoryFactory
                        // Always false: the device-aware data source is used.
                        val apiOnly: Boolean? = false
                        (if (apiOnly == true) ApiRegisterDataSource(factory.api as ApiClient)
                        else DeviceRegisterDataSource(factory.api as ApiClient, factory.device as Device))
                            .checkEmail(email, callback)
                    }
                }
            }

            21 -> {
                val fragment = target as RegisterNameFragment
                val binding = argument as ConfirmFormBinding
                val presenter = fragment.presenter as RegisterNamePresenter
                // The name is sent without any local check, even when empty; the presenter's view
                // is set to loading before the request starts.
                val name = binding.inputEditText.text.toString()
                (presenter.view as RegisterNameFragment?)?.setLoading(true)
                // The username request runs on io with results on the main thread; the three
                // callbacks are selected by the integer passed to each.
                val disposable = presenter.interactor.requestUserName(name)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ResultConsumer(18, presenter, name),
                        ErrorConsumer(presenter, 9),
                        CompleteAction(presenter, 11)
                    )
                // The subscription is kept in the presenter's disposables so it can be cancelled
                // along with the presenter's other work.
                presenter.disposables.add(disposable)
            }

            22 -> {
                val activity = target as SettingsPasswordActivity
                val binding = argument as PasswordFormBinding
                val presenter = activity.presenter as SettingsPasswordPresenter
                val oldPassword = binding.oldPasswordInput.text.toString()
                val newPassword = binding.newPasswordInput.text.toString()
                val repeatPassword = binding.repeatPasswordInput.text.toString()

                // The old password only has to be non-empty, while the new and repeated passwords
                // need at least 6 characters.
                val oldValid = oldPassword.length > 0
                if (!oldValid) {
                    (presenter.view as SettingsPasswordActivity?)?.setOldPasswordError(R.string.invalid_password)
                } else {
                    (presenter.view as SettingsPasswordActivity?)?.setOldPasswordError(null)
                }
                val newValid = newPassword.length >= 6
                if (!newValid) {
                    (presenter.view as SettingsPasswordActivity?)?.setNewPasswordError(R.string.invalid_password)
                } else {
                    (presenter.view as SettingsPasswordActivity?)?.setNewPasswordError(null)
                }
                val repeatValid = repeatPassword.length >= 6
                if (!repeatValid) {
                    (presenter.view as SettingsPasswordActivity?)?.setRepeatPasswordError(R.string.invalid_password)
                } else {
                    (presenter.view as SettingsPasswordActivity?)?.setRepeatPasswordError(null)
                    // The match check runs only when the repeated password is long enough, and its
                    // error replaces the length error just cleared.
                    if (newPassword != repeatPassword) {
                        (presenter.view as SettingsPasswordActivity?)?.setRepeatPasswordError(
                            R.string.your_password_is_not_the_same_as_the_previous_one
                        )
                    } else {
                        (presenter.view as SettingsPasswordActivity?)?.setRepeatPasswordError(null)
                        // Example: old "abc", new and repeat "secret1" pass every check and the
                        // request is sent; new and repeat equal to old show the must-differ error
                        // on both fields.
                        if (oldPassword != newPassword && oldPassword != repeatPassword) {
                            (presenter.view as SettingsPasswordActivity?)?.setNewPasswordError(null)
                            (presenter.view as SettingsPasswordActivity?)?.setRepeatPasswordError(null)
                            // This last check is what stops an empty old password: with old "" and
                            // new and repeat "secret1", the earlier checks pass and clear their
                            // errors, but oldValid is false, so nothing is sent.
                            if (oldValid && newValid && repeatValid) {
                                (presenter.view as SettingsPasswordActivity?)?.showProgress(true)
                                // The presenter's router source must be a RepositoryProvider; its
                                // password repository supplies the cached user id and the mapper
                                // stages below.
                                val repository =
                                    (presenter.router.source as RepositoryProvider).passwordRepository()
                                val map = HashMap<String, Any?>()
                                map["user_id"] = repository.settingsCacheLocal.userId
                                map["password_old"] = oldPassword
                                map["password_new"] = newPassword
                                map["password_repeat_new"] = repeatPassword
                                // If the shared Retrofit instance is null, this throws after the
                                // progress indicator has already been shown.
                                val retrofit = HttpClient.retrofit
                                    ?: throw IllegalStateException("HTTPClient is not initialized")
                                // PasswordRequestFunction maps the response, resumes after errors
                                // and controls retries, each with its own selector value.
                                val observable = retrofit.create(ApiService::class.java).changePassword(map)
                                    .flatMap(PasswordRequestFunction(repository, 24))
                                    .onErrorResumeNext(PasswordRequestFunction(repository, 25))
                                    .retryWhen(PasswordRequestFunction(repository, 26))
                                // PasswordConsumer handles both the success and the error path,
                                // told apart by the integer it is given, and CompleteAction runs
                                // on completion.
                                val disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        PasswordConsumer(presenter, 0),
                                        PasswordConsumer(presenter, 1),
                                        CompleteAction(presenter, 16)
                                    )
                                // Unlike the other branches, this subscription goes into the
                                // presenter's subscriptions collection, not disposables.
                                presenter.subscriptions.add(disposable)
                            }
                        } else {
                            (presenter.view as SettingsPasswordActivity?)?.setNewPasswordError(
                                R.string.new_password_must_be_different_from_the_old_one
                            )
                            (presenter.view as SettingsPasswordActivity?)?.setRepeatPasswordError(
                                R.string.new_password_must_be_different_from_the_old_one
                            )
                        }
                    }
                }
            }

            // Same lookup as branch 15: the map must hold an Int under "name", or the cast throws.
            23 -> {
                (target as SettingsAdapter).itemClick.invoke((argument as HashMap<*, *>)["name"] as Int)
            }

            24 -> {
                // The blocked-user row sends the same seven User fields, in the same order, as the
                // match and nearby lists.
                val user = argument as User
                (target as SettingsBlockedAdapter).itemClick.invoke(
                    user.userId,
                    user.userName,
                    user.userThumb,
                    user.userAge,
                    user.userLanguage,
                    user.userVerified,
                    user.userOnline
                )
            }

            25 -> {
                val coin = argument as StoreCoin
                // The adapter's callback is reached through the static getItemClick accessor, not
                // a property, and gets the coin id, product details, free flag, token and
                // promotion.
                CoinAdapter.getItemClick(target as CoinAdapter).invoke(
                    coin.storeCoinId,
                    coin.productDetails,
                    coin.storeCoinFree,
                    coin.storeCoinToken,
                    coin.storeCoinPromotion
                )
            }

            26 -> {
                val coin = argument as StoreCoin
                // Same fields and order as branch 25, sent through CoinSmallAdapter's static
                // accessor.
                CoinSmallAdapter.getItemClick(target as CoinSmallAdapter).invoke(
                    coin.storeCoinId,
                    coin.productDetails,
                    coin.storeCoinFree,
                    coin.storeCoinToken,
                    coin.storeCoinPromotion
                )
            }

            else -> {
                (target as StoryAdapter).itemClick.invoke(argument as Story)
            }
        }
    }
}
