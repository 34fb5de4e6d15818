/*
 * Turns each value emitted to an RxJava Consumer into UI or storage effects, choosing the branch
 * from the integer code fixed at construction. The meaning of argument1 and argument2 depends on
 * that code: a presenter, a repository, a callback, a paging flag or a value to hand on. Most
 * branches follow one of two shapes. Call branches open a call screen only when every call part is
 * present, offer a no-coins dialog on typeCode 100 and surface the server message. List branches
 * either replace or append a page and write paging state back into the presenter. The caller must
 * pair each code with matching argument types, or a cast throws ClassCastException.
 */
package app.common

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import calldata.CallData
import app.callbacks.BooleanCallback
import app.chat.presenter.ChatListPresenter
import chatlistdata.ProfileListPage
import coinstore.CoinPresenter
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Block
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Location
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.MessageConfig
import com.cysarex.dating.chat.common.model.Notification
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.historic.view.HistoricFragment
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import com.cysarex.dating.chat.interaction.view.LikeFragment
import com.cysarex.dating.chat.interaction.view.VisitFragment
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileEditModifyActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewStoryActivity
import com.cysarex.dating.chat.register.email.view.RegisterNameFragment
import com.cysarex.dating.chat.register.email.view.RegisterUploadImageFragment
import com.cysarex.dating.chat.settings.view.SettingsEmailActivity
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import app.ui.dialog.reportCallState
import app.ui.dialog.showToast
import app.chat.listeners.UserPresenter
import historydata.HistoricPage
import app.installation.InstallationStore
import chat.interaction.presenter.LikePresenter
import chat.interaction.presenter.LikePresenter2
import chat.interaction.presenter.VisitPresenter
import app.response.LikeResponse
import app.response.VisitResponse
import logging.AppLog
import chat.message.MessageChatPresenter
import chat.listener2.ChatEventListener
import chat.listener2.MessagePage
import app.nearby.NearbyPresenter
import app.nearby.NearbyResponse
import notification.ConfigProvider
import notifications.NotificationRepository
import app.profile.ProfileEditPresenter
import app.profile.ProfilePresenter
import app.profile.ProfileUploadPresenter
import app.profile.StoryPresenter
import io.reactivex.rxjava3.functions.Consumer
import app.register.presenter.NamePresenterImpl
import app.register.presenter.RegisterPresenter
import app.presenter.ModelPresenter
import videodata.VideoOnlinePage
import app.presenter.VideoOnlinePresenter
import vipstore.VipPresenter

/**
 * Routes an emitted value to the handler selected by [code]; code 0 handles errors,
 * every other code handles an [AppResponse].
 */
class ResponseDispatcher(val code: Int, val argument1: Any?, val argument2: Any?) : Consumer<Any> {
    /**
     * The cast happens before any handler runs, so code 0 with a non-Throwable value, or any other
     * code with a non-AppResponse value, throws here.
     */
    override fun accept(response: Any) {
        when (code) {
            // A new ErrorConsumer is built for each error with the same code and arguments, so it
            // can pick its own error path per caller.
            0 -> ErrorConsumer(code, argument1, argument2).accept(response as Throwable)
            else -> handleResponse(response as AppResponse)
        }
    }

    /**
     * Handles code 1: argument1 is the UserPresenter and argument2 is a String passed straight to
     * the no-coins dialog. The three checks below are independent, not else-if. For example,
     * success true, typeCode 100 and message "x" opens the call, shows the dialog and shows "x".
     */
    private fun handleHistoricResponse(response: AppResponse) {
        // If data is null, every call part is null, so no call opens. A typeCode of 100 still
        // shows the dialog, with a null cost and a null coin count.
        val callData = response.data as CallData?
        val user: User? = callData?.user
        val config: CallConfig? = callData?.callConfig
        val agoraConfig: AgoraIo? = callData?.agoraIo
        val historic: Historic? = callData?.historic
        val coin: Coin? = callData?.coin
        val call: Call? = callData?.call
        val story: Story? = callData?.story

        val presenter = argument1 as UserPresenter
        // Story is not part of the check, so the call screen may open with a null story.
        if (response.success == true && user != null && config != null && agoraConfig != null && historic != null && coin != null && call != null) {
            (presenter.view as HistoricFragment?)?.openCallScreen(agoraConfig, call, config, coin, historic, story, user)
        }

        // This runs whatever the value of success, so a failed start can still offer the coin
        // dialog.
        if (response.typeCode == 100) {
            (presenter.view as HistoricFragment?)?.showDialogWithoutCoins(argument2 as String?, config?.callConfigCoinValue, coin?.coinQt)
        }

        // Any non-null message is shown, on success and on failure alike.
        response.message?.let {
            (presenter.view as HistoricFragment?)?.showMessage(it)
        }
    }

    /**
     * Public entry for AppResponse values. Called directly with code 0, it falls through to the
     * final else branch, because no case here matches 0.
     */
    fun handleResponse(response: AppResponse) {
        when (code){
            1 -> {
                handleHistoricResponse(response)
            }
            // Paged history. argument1 is the first-load flag: only the exact value false replaces
            // the list, so true or null appends. argument2 is the UserPresenter.
            2 -> {
                val historicPage = response.data as HistoricPage?
                val historics: List<Historic> = historicPage?.historic ?: ArrayList()
                val config = historicPage?.listConfig
                val presenter = argument2 as UserPresenter
                if (argument1 == false) {
                    // On a first load with items but no listConfig, nothing is shown and pageSize
                    // keeps its old value.
                    if (historics.isEmpty()) {
                        (presenter.view as HistoricFragment?)?.showEmptyState()
                    } else if (config != null) {
                        // pageSize changes only on a first load that has a config. Appended pages
                        // never change it.
                        presenter.pageSize = config.limit
                        (presenter.view as HistoricFragment?)?.showHistory(historics)
                    }
                } else {
                    (presenter.view as HistoricFragment?)?.appendHistory(historics)
                }

                // The toast needs the fragment's host activity. When the fragment is detached,
                // activity is null and the message is dropped.
                response.message?.let { message ->
                    (presenter.view as HistoricFragment?)?.activity?.let { showToast(it, message) }
                }
            }
            // Likes list for an activity view. The flag and presenter sit in the same argument
            // slots as in code 2, and the activity itself is the toast context.
            3 -> {
                val likeResponse = response.data as LikeResponse?
                val likes = likeResponse?.likes ?: ArrayList()
                val config = likeResponse?.listConfig
                val presenter = argument2 as LikePresenter
                if (argument1 == false) {
                    if (likes.isEmpty()) {
                        (presenter.view as ILikeActivity?)?.showEmpty()
                    } else if (config != null) {
                        presenter.pageSize = config.limit
                        (presenter.view as ILikeActivity?)?.showLikes(likes)
                    }
                } else {
                    (presenter.view as ILikeActivity?)?.appendLikes(likes)
                }

                response.message?.let { message ->
                    (presenter.view as ILikeActivity?)?.let { showToast(it, message) }
                }
            }
            // Likes list for a fragment. It matches code 3, but on a first load with a config it
            // also copies isHeadTitle into presenter.loaded.
            4 -> {
                val likeResponse = response.data as LikeResponse?
                val likes = likeResponse?.likes ?: ArrayList()
                val config = likeResponse?.listConfig
                val presenter = argument2 as LikePresenter2
                if (argument1 == false) {
                    if (likes.isEmpty()) {
                        (presenter.view as LikeFragment?)?.showEmptyState()
                    } else if (config != null) {
                        presenter.pageSize = config.limit
                        // loaded is written only here, so appended pages leave it as it was.
                        presenter.loaded = config.isHeadTitle
                        (presenter.view as LikeFragment?)?.showLikes(likes)
                    }
                } else {
                    (presenter.view as LikeFragment?)?.appendLikes(likes)
                }

                response.message?.let { message ->
                    (presenter.view as LikeFragment?)?.activity?.let { showToast(it, message) }
                }
            }
            // Visits list, handled like code 4: pageSize and loaded are set from the config on a
            // first load only.
            5 -> {
                val visitResponse = response.data as VisitResponse?
                val visits = visitResponse?.visits ?: ArrayList()
                val config = visitResponse?.listConfig
                val presenter = argument2 as VisitPresenter
                if (argument1 == false) {
                    if (visits.isEmpty()) {
                        (presenter.view as VisitFragment?)?.showEmpty()
                    } else if (config != null) {
                        presenter.pageSize = config.limit
                        presenter.loaded = config.isHeadTitle
                        (presenter.view as VisitFragment?)?.showVisits(visits)
                    }
                } else {
                    (presenter.view as VisitFragment?)?.appendVisits(visits)
                }

                response.message?.let { message ->
                    (presenter.view as VisitFragment?)?.activity?.let { showToast(it, message) }
                }
            }
            // Call start from the chat list. The roles match code 1: argument1 is the presenter
            // and argument2 is the String for the dialog. presenter.view is used without a cast
            // here.
            6 -> {
                val callData = response.data as CallData?
                val user: User? = callData?.user
                val config: CallConfig? = callData?.callConfig
                val agoraConfig: AgoraIo? = callData?.agoraIo
                val historic: Historic? = callData?.historic
                val coin: Coin? = callData?.coin
                val call: Call? = callData?.call
                val story: Story? = callData?.story

                val presenter = argument1 as ChatListPresenter
                // Story is optional here as well; all of the other six parts must be non-null.
                if (response.success == true && user != null && config != null && agoraConfig != null && historic != null && coin != null && call != null) {
                    presenter.view?.openCallScreen(agoraConfig, call, config, coin, historic, story, user)
                }

                if (response.typeCode == 100) {
                    presenter.view?.showDialogWithoutCoins(argument2 as String?, config?.callConfigCoinValue, coin?.coinQt)
                }

                response.message?.let {
                    presenter.view?.showMessage(it)
                }
            }
            // Chat user list. Unlike codes 2 to 5, argument1 is the presenter and argument2 is the
            // first-load flag. No message toast is shown in this branch.
            7 -> {
                val profileListPage = response.data as ProfileListPage?
                val users: List<User> = profileListPage?.users ?: ArrayList()
                val config = profileListPage?.listConfig
                val presenter = argument1 as ChatListPresenter
                // page is set to the count of users in this response on both first and appended
                // loads. For example, 20 users sets page to 20, and a later empty append sets it
                // to 0.
                presenter.page = users.size
                // Unlike the other list cases, pageSize is updated whenever a config is present,
                // appends included, and before the view calls, so they receive the new limit.
                config?.let {
                    presenter.pageSize = it.limit
                }

                // The view methods take an ArrayList, so the list is copied into one.
                val userArrayList: ArrayList<User> = ArrayList(users)

                // There is no config check on this path: a non-empty first load is always shown,
                // using whatever pageSize the presenter holds.
                if (argument2 == false) {
                    if (users.isEmpty()) {
                        presenter.view?.showEmptyState()
                    } else {
                        presenter.view?.showUsers(presenter.pageSize, userArrayList)
                    }
                } else {
                    // Appends run even for an empty list.
                    presenter.view?.appendUsers(presenter.pageSize, userArrayList)
                }
            }
            8 -> {
                // On success the deleted message passed in as argument2 is delivered. The response
                // data is not read.
                if (response.success == true) {
                    (argument1 as ChatEventListener).onMessageDeleted(argument2 as Message)
                }
            }
            // Call start from a message chat: argument1 is the presenter and argument2 is the
            // dialog String. The call is handed to reportCallState with the activity passed twice
            // instead of opening a screen directly. Story is not read.
            9 -> {
                val callData = response.data as CallData?
                val user: User? = callData?.user
                val config: CallConfig? = callData?.callConfig
                val agoraConfig: AgoraIo? = callData?.agoraIo
                val historic: Historic? = callData?.historic
                val coin: Coin? = callData?.coin
                val call: Call? = callData?.call

                // The same non-null rule for call parts applies as in codes 1 and 6, minus story.
                val presenter = argument1 as MessageChatPresenter
                if (response.success == true && user != null && config != null && agoraConfig != null && historic != null && coin != null && call != null) {
                    (presenter.view as MessageChatActivity?)?.let { activity ->
                        reportCallState(activity, activity, user, config, agoraConfig, historic, coin, call)
                    }
                }

                if (response.typeCode == 100) {
                    (presenter.view as MessageChatActivity?)?.showDialogWithoutCoins(argument2 as String?, config?.callConfigCoinValue,
                        coin?.coinQt
                    )
                }

                response.message?.let { message ->
                    (presenter.view as MessageChatActivity?)?.let { showToast(it, message) }
                }
            }
            // Message history page: argument1 is the first-load flag and argument2 is the
            // MessageChatPresenter.
            10 -> {
                val response1 = response.data as MessagePage?
                val list: List<Message> = response1?.messages ?: ArrayList()
                // Block state, messageConfig and gifts apply only on a first load. The order is
                // config, then block with a view refresh, then gifts, then messages.
                var blocks: Block? = response1?.block
                val messageConfig: MessageConfig? = response1?.messageConfig
                val config = response1?.listConfig
                val presenter = argument2 as MessageChatPresenter
                if (argument1 == false) {
                    // A null messageConfig keeps the presenter's previous one.
                    if (messageConfig != null) {
                        presenter.messageConfig = messageConfig
                    }
                    if (blocks != null) {
                        // The block is stored on the presenter before updateBlockState runs, so
                        // the view can read the new value.
                        presenter.block = blocks
                        (presenter.view as MessageChatActivity?)?.updateBlockState()
                    }
                    // Gifts are shown whenever the page carries a gift list, even an empty one,
                    // and before the message list is drawn.
                    response1?.gifts?.let { (presenter.view as MessageChatActivity?)?.showGifts(it) }
                    // With messages but no listConfig, nothing is shown and pageSize is unchanged.
                    if (list.isEmpty()) {
                        (presenter.view as MessageChatActivity?)?.showEmptyMessages()
                    } else if (config != null) {
                        presenter.pageSize = config.limit
                        (presenter.view as MessageChatActivity?)?.showMessages(list)
                    }
                } else {
                    (presenter.view as MessageChatActivity?)?.appendMessages(list)
                }

                response.message?.let { message ->
                    (presenter.view as MessageChatActivity?)?.let { showToast(it, message) }
                }
            }
            // Nearby users list: argument1 is the flag and argument2 is the NearbyPresenter.
            // pageSize is set only on a first load with a config.
            11 -> {
                val nearbyResponse = response.data as NearbyResponse?
                val users = nearbyResponse?.users ?: ArrayList()
                val config = nearbyResponse?.listConfig
                val presenter = argument2 as NearbyPresenter
                if (argument1 == false) {
                    if (users.isEmpty()) {
                        (presenter.view as NearbyActivity?)?.showEmptyView()
                    } else if (config != null) {
                        presenter.pageSize = config.limit
                        (presenter.view as NearbyActivity?)?.showNearbyList(users)
                    }
                } else {
                    (presenter.view as NearbyActivity?)?.appendNearbyList(users)
                }

                response.message?.let { message ->
                    (presenter.view as NearbyActivity?)?.let { showToast(it, message) }
                }
            }
            // Installation cache fetch: argument1 is the InstallationStore and argument2 is a
            // nullable Boolean meaning the data came from cache. Both the flag and the raw data
            // are logged under the store's tag.
            12 -> {
                val logger = AppLog.logger
                val store = argument1 as InstallationStore
                val fromCache = argument2 as Boolean?
                logger.info(store.TAG, "fetchCacheLocal: $fromCache")
                val data = response.data
                logger.info(store.TAG, "fetchCacheLocal response: $data")
                // The user is cached only when the flag is exactly false, success is true and data
                // is non-null. A null flag writes nothing.
                if (fromCache == false) {
                    if (response.success == true && data != null) {
                        (store.content as ConfigProvider).profileCache.putUser(data as User)
                    }
                }
            }

            // Profile edit result. The response is not read at all, so this runs on failure too.
            // The Profile in argument2 is returned to the calling screen.
            13 -> {
                val presenter = argument1 as ProfileEditPresenter
                (presenter.view as ProfileEditModifyActivity?)?.let { view ->
                    val profile = argument2 as Profile
                    // The Profile goes into the result extra under the key
                    // "key_profile_edit_modify".
                    val intent = Intent().apply {
                        putExtra("key_profile_edit_modify", profile)
                    }

                    // setResult comes before finish so the result is delivered when the activity
                    // closes. With no attached view, nothing happens and argument2 is never cast.
                    view.setResult(Activity.RESULT_OK, intent)
                    view.finish()
                }
            }

            // Location update: on success the Location in argument2 is applied to the edit screen.
            14 -> {
                if (response.success == true) {
                    val presenter = argument1 as ProfileUploadPresenter
                    (presenter.view as ProfileEditActivity?)?.let {
                        // The cast to non-null Location throws if argument2 is null. It runs only
                        // when the view exists.
                        val location: Location? = argument2 as Location
                        it.setLocation(location!!.city, location.state, location.country)
                    }
                }
            }
            // Name update: on success the String in argument2 becomes the shown user name.
            15 -> {
                if (response.success == true) {
                    val presenter = argument1 as ProfileUploadPresenter
                    (presenter.view as ProfileEditActivity?)?.setUserName(argument2 as String)
                }
            }
            // Call start from a profile view, handled like code 9 through reportCallState. Story
            // is not read.
            16 -> {
                val callData = response.data as CallData?
                val user: User? = callData?.user
                val config: CallConfig? = callData?.callConfig
                val agoraConfig: AgoraIo? = callData?.agoraIo
                val historic: Historic? = callData?.historic
                val coin: Coin? = callData?.coin
                val call: Call? = callData?.call
                val presenter = argument1 as ProfilePresenter
                if (response.success == true && user != null && config != null && agoraConfig != null && historic != null && coin != null && call != null) {
                    (presenter.view as ProfileViewActivity?)?.let { activity ->
                        reportCallState(activity, activity, user, config, agoraConfig, historic, coin, call)
                    }
                }

                if (response.typeCode == 100) {
                    (presenter.view as ProfileViewActivity?)?.showDialogWithoutCoins(argument2 as String?, config?.callConfigCoinValue,
                        coin?.coinQt
                    )
                }

                response.message?.let { message ->
                    (presenter.view as ProfileViewActivity?)?.let { showToast(it, message) }
                }
            }
            // Call start from a story view, the same flow as code 16 with a StoryPresenter.
            17 -> {
                val callData = response.data as CallData?
                val user: User? = callData?.user
                val config: CallConfig? = callData?.callConfig
                val agoraConfig: AgoraIo? = callData?.agoraIo
                val historic: Historic? = callData?.historic
                val coin: Coin? = callData?.coin
                val call: Call? = callData?.call
                val presenter = argument1 as StoryPresenter
                if (response.success == true && user != null && config != null && agoraConfig != null && historic != null && coin != null && call != null) {
                    (presenter.view as ProfileViewStoryActivity?)?.let { activity ->
                        reportCallState(activity, activity, user, config, agoraConfig, historic, coin, call)
                    }
                }

                if (response.typeCode == 100) {
                    (presenter.view as ProfileViewStoryActivity?)?.showDialogWithoutCoins(argument2 as String?, config?.callConfigCoinValue,
                        coin?.coinQt
                    )
                }

                response.message?.let { message ->
                    (presenter.view as ProfileViewStoryActivity?)?.let { showToast(it, message) }
                }
            }
            // Registration name step: on success the name in argument2 is forwarded. A message is
            // shown as a name error whether or not success is true.
            18 -> {
                if (response.success == true) {
                    val view = (argument1 as NamePresenterImpl).view as RegisterNameFragment?
                    view?.forwardName(argument2 as String)

                }
                response.message?.let {
                    ((argument1 as NamePresenterImpl).view as RegisterNameFragment?)?.showNameError(it)
                }
            }
            // Registration image step: on success the app is opened. A message is shown as a long
            // Toast using the fragment's context.
            19 -> {
                if (response.success == true) {
                    ((argument1 as RegisterPresenter).view as RegisterUploadImageFragment?)?.openApp()
                }
                response.message?.let { message ->
                    ((argument1 as RegisterPresenter).view as RegisterUploadImageFragment?)?.let {
                        Toast.makeText(it.requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Push token: the String in argument2 is saved only on success, and a failed response
            // drops it.
            20 -> {
                if (response.success == true) {
                    (argument1 as NotificationRepository).saveToken(argument2 as String)
                }
            }
            // The Notification in argument2 is stored only on success.
            21 -> {
                if (response.success == true) {
                    (argument1 as NotificationRepository).putNotification(argument2 as Notification)
                }
            }
            // Email change. The view sits in ModelPresenter.model, not a view field. On success
            // the new email is shown and the update is finished, in that order. On failure
            // onEmailUpdateFailed is called.
            22 -> {
                val modelPresenter = argument1 as ModelPresenter
                if (response.success == true) {
                    (modelPresenter.model as SettingsEmailActivity?)?.showNewEmail(argument2 as String)
                    (modelPresenter.model as SettingsEmailActivity?)?.onEmailUpdated()
                    (modelPresenter.model as SettingsEmailActivity?)?.finishEmailUpdate()
                } else {
                    (modelPresenter.model as SettingsEmailActivity?)?.onEmailUpdateFailed()
                }

                // This runs after the success branch, so a failed response with typeCode 5 calls
                // onEmailUpdateFailed and then shows the in-use error. Codes other than 4, 5 and 7
                // show no error text.
                when (response.typeCode) {
                    4 -> (modelPresenter.model as SettingsEmailActivity?)?.showErrorMessage(R.string.you_are_already_using_this_email)
                    5 -> (modelPresenter.model as SettingsEmailActivity?)?.showErrorMessage(R.string.email_is_already_in_use)
                    7 -> (modelPresenter.model as SettingsEmailActivity?)?.showErrorMessage(R.string.error_updating_your_email)
                }

                // The message toast is independent of success and of the error mapping above.
                response.message?.let { message ->
                    (modelPresenter.model as SettingsEmailActivity?)?.let { showToast(it, message) }
                }
            }
            // Coin purchase: the callback gets true only when success is exactly true, so null
            // gives false. argument2 is the CoinPresenter whose activity shows the message.
            23 -> {
                val callback = argument1 as BooleanCallback
                callback.invoke(response.success == true)
                response.message?.let { message ->
                    ((argument2 as CoinPresenter).view as CoinActivity?)?.let { showToast(it, message) }
                }
            }
            // On success the String in argument2 is passed to showError on the coin screen.
            24 -> {
                if (response.success == true) {
                    ((argument1 as CoinPresenter).view as CoinActivity?)?.showError(argument2 as String)

                }
                response.message?.let { message ->
                    ((argument1 as CoinPresenter).view as CoinActivity?)?.let { showToast(it, message) }
                }
            }
            // VIP purchase: the callback runs first. typeCode 300 then finishes the VIP activity,
            // and any message is still toasted on that activity.
            25 -> {
                val callback = argument1 as BooleanCallback
                callback.invoke(response.success == true)
                if (response.typeCode == 300) {
                    ((argument2 as VipPresenter).view as VipActivity?)?.finish()
                }
                response.message?.let { message ->
                    ((argument2 as VipPresenter).view as VipActivity?)?.let { showToast(it, message) }
                }
            }
            // Call start from the video-online screen, the same flow as code 1. Story is passed
            // through and may be null.
            26 -> {
                val callData = response.data as CallData?
                val user: User? = callData?.user
                val config: CallConfig? = callData?.callConfig
                val agoraConfig: AgoraIo? = callData?.agoraIo
                val historic: Historic? = callData?.historic
                val coin: Coin? = callData?.coin
                val call: Call? = callData?.call
                val story: Story? = callData?.story

                // argument2 is the String for the no-coins dialog below.
                val presenter = argument1 as VideoOnlinePresenter

                if (response.success == true && user != null && config != null && agoraConfig != null && historic != null && coin != null && call != null) {
                    (presenter.view as VideoOnlineFragment?)?.openCallScreen(agoraConfig, call, config, coin, historic, story, user)
                }

                if (response.typeCode == 100) {
                    (presenter.view as VideoOnlineFragment?)?.showDialogWithoutCoins(argument2 as String?, config?.callConfigCoinValue, coin?.coinQt)
                }

                response.message?.let { message ->
                    (presenter.view as VideoOnlineFragment?)?.activity?.let { showToast(it, message) }
                }
            }
            else -> {
                // Every code not listed, that is anything other than 1 to 26, is treated as a
                // video-online page. argument1 is the first-load flag and argument2 is the
                // VideoOnlinePresenter.
                val videoOnlinePage = response.data as VideoOnlinePage?
                val videoOnlines = videoOnlinePage?.videoOnlines ?: ArrayList()
                val config = videoOnlinePage?.listConfig
                val presenter = argument2 as VideoOnlinePresenter

                if (argument1 == false) {
                    if (videoOnlines.isEmpty()) {
                        (presenter.view as VideoOnlineFragment?)?.setupEmptyView()
                    } else if (config != null) {
                        // pageSize and time are both taken from the config, and only on a first
                        // load with items.
                        presenter.pageSize = config.limit
                        presenter.time = config.time
                        (presenter.view as VideoOnlineFragment?)?.onVideoOnlineLoaded(videoOnlines)
                    }
                } else {
                    (presenter.view as VideoOnlineFragment?)?.appendVideoOnlineList(videoOnlines)
                }

                response.message?.let { message ->
                    (presenter.view as VideoOnlineFragment?)?.let {
                        // The message is shown as a long Toast using the fragment's context.
                        Toast.makeText(it.requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

    }
}
