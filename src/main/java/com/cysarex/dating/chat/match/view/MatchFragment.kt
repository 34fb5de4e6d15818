/*
 * Shows a swipeable stack of user cards and turns each swipe or button press into a presenter
 * call: a left swipe sends a dislike, a right swipe sends a like, and the call button loads the
 * top card's profile after a camera and audio permission check. setupObservers builds a
 * ChatListPresenter, which answers through the ProfileView callbacks showUsers, appendUsers,
 * showEmptyState and the dialog methods. Paging state sits in offset and isReload. reloadUsers
 * asks for users from position 0 and showUsers replaces the cards. A swipe that leaves three cards
 * asks for more at offset, and appendUsers adds them after the current cards. onDestroy cancels
 * the timer, handler and dialogs and nulls the fields that hold them.
 */
package com.cysarex.dating.chat.match.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import app.common.BaseBindingFragment
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting as CardAnimationSetting
import com.yuyakaido.android.cardstackview.CardStackListener as CardStackCallback
import com.yuyakaido.android.cardstackview.StackFrom as StackOrigin
import com.yuyakaido.android.cardstackview.Direction as SwipeDirection
import com.yuyakaido.android.cardstackview.Duration as SwipeDuration
import com.yuyakaido.android.cardstackview.SwipeableMethod as SwipeMode
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.databinding.FragmentMatchBinding
import com.cysarex.dating.chat.filter.view.FilterActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.home.view.contract.HomeAttachListener
import com.cysarex.dating.chat.match.view.adapter.MatchAdapter
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import app.data.DataSourceProvider
import app.installation.InstallationStore
import app.session.SessionContext
import app.store.ApiRepository
import com.cysarex.dating.chat.common.util.Device.Device
import services.AppServices
import notification.ConfigProvider
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.reportCallState
import app.ui.dialog.showToast
import interactions.sendDislike
import logging.AppLog
import app.chat.presenter.ChatListPresenter
import ui.ProfilePresenter
import ui.ProfileView
import util.collect.CollectionUtils

/**
 * Receives swipe events from CardStackLayoutManager through CardStackCallback, ad close views from
 * MatchAdapter, and attach results from the host HomeActivity.
 */
class MatchFragment : BaseBindingFragment<FragmentMatchBinding>(
    R.layout.fragment_match,
    FragmentMatchBinding::bind
), ProfileView, CardStackCallback, MatchAdapter.OnMatchAdapterListener, HomeAttachListener {

    /**
     * Assigned only in setupObservers; getViewModel and every cast to ChatListPresenter need that
     * to have run first, since reading an unset lateinit throws.
     */
    lateinit var presenter: ProfilePresenter
    private val TAG = "MatchFragment"
    private var attachedContext: Context? = null
    private var adapter: MatchAdapter? = null
    private var cardStackLayoutManager: CardStackLayoutManager? = null
    private lateinit var resultLauncherFilter: ActivityResultLauncher<Intent>
    /**
     * Counts users received since the last reload, is reset to 0 in setupViews and on a reload,
     * and becomes null in onDestroy.
     */
    private var offset: Int? = DEFAULT_INT
    /**
     * When true, the next showUsers or showEmptyState clears the current cards first; retry, a
     * changed filter and the connection dialog's CONTINUE set it.
     */
    private var isReload: Boolean? = false
    private var homeActivity: HomeActivity? = null
    private var isLoadMore: Boolean? = true
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * At most one countdown runs, because onAdCloseViewsBound cancels the previous timer before it
     * makes a new one.
     */
    private var handlerCountDownTimerAd: CountDownTimer? = null
    private var dialogWithoutCoins: DialogWithoutCoins? = null
    private var dialogAddPhoto: DialogAddPhoto? = null
    private var permissionCameraAudio: PermissionCameraAudio? = null
    private var resultLauncherCameraAudio: ActivityResultLauncher<Array<String>>? = null

    companion object {
        private const val DEFAULT_INT: Int = 0
    }

    override fun getMenuResId(): Int? = R.menu.menu_match

    /**
     * Any other item returns false, reporting it as not handled.
     */
    override fun handleMenuItem(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { openFilter(); true }
            R.id.menu_match_nearby -> { startActivity(Intent(requireActivity(), NearbyActivity::class.java)); true }
            else -> false
        }
    }

    /**
     * A pending reload first clears the stale cards. The return button turns INVISIBLE, so it
     * keeps its space, while the other buttons turn GONE, and nope and like are also disabled.
     */
    override fun showEmptyState() {
        if (isReload == true) {
            refreshAdapter()
        }
        binding?.returnButton?.visibility = View.INVISIBLE
        binding?.nopeButton?.visibility = View.GONE
        binding?.likeButton?.visibility = View.GONE
        binding?.callButton?.visibility = View.GONE
        binding?.messageButton?.visibility = View.GONE
        binding?.nopeButton?.isEnabled = false
        binding?.likeButton?.isEnabled = false
        binding?.emptyLayout?.visibility = View.VISIBLE
        binding?.internetLayout?.visibility = View.GONE
        binding?.emptyFilterButton?.setOnClickListener {
            openFilter()
        }
    }

    override fun getViewModel(): ProfilePresenter = presenter

    /**
     * Builds the presenter from a session, data source, repository and installation store; it must
     * run before anything calls getViewModel.
     */
    override fun setupObservers() {
        val session = SessionContext(AppServices(requireContext().applicationContext), 0)
        presenter = ChatListPresenter(
            this,
            DataSourceProvider(session),
            ApiRepository(session),
            InstallationStore(ConfigProvider(AppServices(requireContext().applicationContext), 0), Device(requireContext()))
        )
    }

    /**
     * Sets up the toolbar, the card stack, the button listeners, the add-photo dialog and the
     * result launchers, then starts the first load from position 0.
     */
    override fun setupViews() {
        val toolbar = binding?.toolbar
        val baseActivity = activity as? AppCompatActivity
        baseActivity?.setSupportActionBar(toolbar)
        baseActivity?.supportActionBar?.setTitle("")
        binding?.toolbarTitle?.text = getString(R.string.app_name)
        setupToolbar(R.drawable.ic_setup_preferences, true)
        val activity: Activity? = this.activity
        if (activity == null || activity.isFinishing) {
            //Do nothing
        }

        // The layout manager gets this fragment as its listener, so every drag, swipe, cancel and
        // rewind arrives in the callbacks below.
        adapter = MatchAdapter(MatchProfileLauncher(this, 0))
        val manager = CardStackLayoutManager(requireContext(), this)
        cardStackLayoutManager = manager
        val setting = manager.cardStackSetting
        setting.stackFrom = StackOrigin.None
        // Three cards are drawn at once, and each card behind is scaled to 0.95 of the one above
        // it and shifted by the translation interval.
        setting.visibleCount = 3
        setting.translationInterval = 8.0f
        setting.scaleInterval = 0.95f
        // A drag must pass 0.3 of the swipe distance to count as a swipe; a shorter drag springs
        // back and fires onCardCanceled.
        setting.swipeThreshold = 0.3f
        setting.maxDegree = 20.0f
        // Only horizontal swipes are allowed, so onCardSwiped sees only Left or Right.
        setting.directions = SwipeDirection.HORIZONTAL
        setting.canScrollHorizontal = true
        setting.canScrollVertical = true
        setting.swipeableMethod = SwipeMode.AutomaticAndManual
        manager.cardStackSetting.overlayInterpolator = LinearInterpolator()
        binding?.cardStackView?.layoutManager = cardStackLayoutManager
        adapter?.setListener(this)
        binding?.cardStackView?.adapter = adapter
        val itemAnimator = binding?.cardStackView?.itemAnimator
        // With change animations off, a card rebound in place does not cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        offset = 0
        reloadUsers()

        // Retry marks a reload so that the old cards are dropped when the new results arrive.
        binding?.retryButton?.setOnClickListener {
            isReload = true
            reloadUsers()
        }
        binding?.returnButton?.setOnClickListener { rewindCard() }
        binding?.nopeButton?.setOnClickListener { swipeLeft() }
        binding?.likeButton?.setOnClickListener { swipeRight() }
        binding?.messageButton?.setOnClickListener { openChat() }
        // The call button goes through the permission check before sendLike runs.
        binding?.callButton?.setOnClickListener { requestCameraAudioPermission() }

        dialogAddPhoto = DialogAddPhoto(requireActivity())
        dialogAddPhoto?.buildDialog(MatchFragmentDialogCallback(this, 0))
        resultLauncherFilter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFilterResult(result)
        }
        permissionCameraAudio = PermissionCameraAudio(requireActivity(), requireContext())
        resultLauncherCameraAudio = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onCameraAudioPermissionsResult(results)
        }
        AppLog.logger.i(TAG, "TestConst.TEST_SOCIO_CORE: YES")
    }

    /**
     * Only a HomeActivity host sets homeActivity. With any other host it stays null: rewindCard
     * then opens the VIP screen, and swipes are not registered.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
        if (context is HomeActivity) {
            this.homeActivity = context
            context.setHomeAttachListener(this)
        }
    }

    /**
     * Clearing attachedContext makes later loadUsers calls return at once.
     */
    override fun onDetach() {
        super.onDetach()
        attachedContext = null
        homeActivity = null
        AppLog.logger.i(TAG, "onDetach")
    }

    /**
     * Besides nulling its fields, this cancels the ad timer, removes every pending handler message
     * (the null token matches all of them) and releases the permission helper before
     * super.onDestroy.
     */
    override fun onDestroy() {
        if (cardStackLayoutManager != null)
            cardStackLayoutManager = null
        if (adapter != null) {
            adapter?.clearListener()
            adapter = null
        }
        if (offset != null)
            offset = null
        if (isReload != null)
            isReload = null

        dialogWithoutCoins?.dismiss()
        if (dialogWithoutCoins != null)
            dialogWithoutCoins = null

        if (dialogAddPhoto != null)
            dialogAddPhoto = null

        (getViewModel() as ChatListPresenter).onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        handlerCountDownTimerAd?.cancel()
        handlerCountDownTimerAd = null
        resultLauncherCameraAudio = null
        permissionCameraAudio?.release()
        permissionCameraAudio = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Setting the adapter to null drops the view's reference to it before the view hierarchy
        // is torn down.
        binding?.cardStackView?.adapter = null
        AppLog.logger.i(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onAttachResult(sent: Boolean?, front: Boolean) {

    }

    /**
     * After this the adapter is null, so the card callbacks and button handlers that go through it
     * do nothing.
     */
    override fun onAttachDismissed() {
        if (adapter != null) {
            adapter?.clearListener()
            adapter = null
        }
    }

    /**
     * Only user cards carry the like and nope overlays. A newly shown card starts with both
     * hidden, and the return button is enabled again only once the swipe ratio is back to 0,
     * meaning no drag is in progress.
     */
    override fun onCardAppeared(position: Int, view: View) {
        AppLog.logger.i(TAG, "onCardAppeared position: $position")
        if (adapter?.getItemViewType(position) == adapter?.getUserViewType()) {
            view.findViewById<ImageView?>(R.id.item_match_img_nope)?.alpha = 0.0f
            view.findViewById<ImageView?>(R.id.item_match_img_like)?.alpha = 0.0f
            if (binding?.returnButton != null && !binding!!.returnButton.isEnabled) {
                if (cardStackLayoutManager?.cardStackState?.swipeRatio == 0.0f) {
                    binding?.returnButton?.isEnabled = true
                }
            }
        }

    }

    override fun onCardDisappeared(position: Int, view: View) {
        AppLog.logger.i(TAG, "onCardDisappeared position: $position")
    }

    /**
     * Maps the drag to overlay opacity. For example, dragging Right with ratio 0.5 gives like 0.8
     * and nope 0, and Left with 0.5 gives nope 0.8 and like 0. A negative ratio would set the
     * opposite overlay to its absolute value. The return button is disabled for the whole drag.
     */
    override fun onCardDragging(direction: SwipeDirection, ratio: Float) {
        if (adapter?.getItemViewType(cardStackLayoutManager?.cardStackState?.topPosition!!) == adapter?.getUserViewType()) {
            var view: View? = cardStackLayoutManager?.topView
            var disAlpha: Float = 0.0f
            var alpha: Float = 0.0f
            if (ratio > 0) {
                disAlpha = ratio + 0.3f
            }
            if (ratio < 0) {
                alpha = ratio * -1.0f
            }
            if (direction == SwipeDirection.Left) {
                view?.findViewById<ImageView?>(R.id.item_match_img_nope)?.alpha = disAlpha
                view?.findViewById<ImageView?>(R.id.item_match_img_like)?.alpha = alpha
            }
            if (direction == SwipeDirection.Right) {
                view?.findViewById<ImageView?>(R.id.item_match_img_like)?.alpha = disAlpha
                view?.findViewById<ImageView?>(R.id.item_match_img_nope)?.alpha = alpha
            }
            if (binding?.returnButton != null && binding!!.returnButton.isEnabled) {
                binding?.returnButton?.isEnabled = false
            }
        }
    }

    override fun onCardRewound() {
        AppLog.logger.i(TAG, "onCardRewound")
        adapter?.removeLastDeletedItem()
    }

    /**
     * A drag below the threshold resets both overlays and enables the return button again.
     */
    override fun onCardCanceled() {
        AppLog.logger.i(TAG, "onCardCanceled")
        if (adapter?.getItemViewType(cardStackLayoutManager?.cardStackState?.topPosition!!) == adapter?.getUserViewType()) {
            var view: View? = cardStackLayoutManager?.topView
            view?.findViewById<ImageView?>(R.id.item_match_img_nope)?.alpha = 0.0f
            view?.findViewById<ImageView?>(R.id.item_match_img_like)?.alpha = 0.0f
        }
        if (binding?.returnButton != null && !binding!!.returnButton.isEnabled)
            binding?.returnButton?.isEnabled = true
    }

    /**
     * By the time this runs the stack has moved on, so topPosition - 1 is the card just swiped;
     * swiping the first card moves topPosition from 0 to 1 and gives position 0. registerSwipe on
     * the host runs for both directions.
     */
    override fun onCardSwiped(direction: SwipeDirection) {
        homeActivity?.registerSwipe()
        if (direction == SwipeDirection.Left) {
            if (cardStackLayoutManager != null && adapter != null) {
                val position: Int = cardStackLayoutManager?.cardStackState?.topPosition!! - 1
                if (adapter?.itemCount!! > 0 && position < adapter?.itemCount!!) {
                    // The return button appears only after a dislike, which makes a rewind
                    // possible.
                    binding?.returnButton?.visibility = View.VISIBLE
                    adapter?.getUserIdAt(position)?.let {
                        sendDislike(getViewModel(), it)
                    }
                }
            }
        }
        if (direction == SwipeDirection.Right) {
            val manager = cardStackLayoutManager
            val currentAdapter = adapter
            if (manager != null && currentAdapter != null) {
                val position: Int = manager.cardStackState.topPosition - 1
                // A like is sent only for a position inside the item list whose user id is not
                // null; otherwise the case is just logged.
                if (position >= 0 && position < currentAdapter.itemCount) {
                    val userId = adapter?.getUserIdAt(position)
                    if (userId != null) {
                        val userName = adapter?.getUserNameAt(position)
                        val userThumb = adapter?.getUserThumbAt(position)
                        (getViewModel() as ChatListPresenter).likeUser(1, userId, userName, userThumb)
                    } else {
                        AppLog.logger.i(TAG, "User ID is null for position: $position in swipeRight")
                    }
                } else {
                    AppLog.logger.i(TAG, "Invalid position: $position in swipeRight")
                }
            } else {
                AppLog.logger.i(TAG, "cardStackLayoutManager or adapter is null in swipeRight")
            }
        }

        // Load the next page when only three cards are left
        if (cardStackLayoutManager != null && adapter != null) {
            // For example, with 20 cards this runs when topPosition reaches 17 and asks for users
            // from offset; the return skips the end-of-stack check below. Because the test is
            // equality, it fires once for each item count.
            if (cardStackLayoutManager?.cardStackState?.topPosition!! == adapter?.itemCount!! - 3) {
                loadUsers(offset, true)
                return
            }
        }

        // When topPosition equals itemCount no card remains, and the empty state is shown only if
        // the presenter's page is still below its pageSize.
        if (cardStackLayoutManager?.cardStackState?.topPosition == adapter?.itemCount) {
            if ((getViewModel() as ChatListPresenter).page < (getViewModel() as ChatListPresenter).pageSize.let { it }) {
                showEmptyState()
            }
        }

    }

    /**
     * Only a HomeActivity session with userLevel 3 or more may rewind; any other case opens
     * VipActivity. A drag in progress (swipe ratio above 0) cancels the request.
     */
    private fun rewindCard() {
        val activity: HomeActivity? = homeActivity
        if (activity != null && activity.getSession().userLevel >= 3) {
            if (cardStackLayoutManager != null) {
                if (cardStackLayoutManager?.cardStackState?.swipeRatio!! > 0) {
                    return
                }
                binding?.returnButton?.isEnabled = true
                binding?.returnButton?.visibility = View.INVISIBLE

                val setting = CardAnimationSetting(
                    SwipeDirection.Bottom,
                    SwipeDuration.Normal.duration,
                    DecelerateInterpolator()
                )
                // The rewind animation brings the card back from the bottom with deceleration.
                cardStackLayoutManager?.cardStackSetting?.rewindAnimationSetting = setting

                if (binding?.cardStackView?.layoutManager is CardStackLayoutManager) {
                    val layoutManager = binding?.cardStackView?.layoutManager as CardStackLayoutManager
                    // Scrolling to topPosition - 1 makes the card stack rewind; from topPosition 5
                    // it brings card 4 back on top.
                    binding?.cardStackView?.smoothScrollToPosition(layoutManager.cardStackState.topPosition - 1)
                }
            }
        } else
            startActivity(Intent(requireActivity(), VipActivity::class.java))
    }

    /**
     * Opens a chat with the card still on top, not one already swiped. The sender id comes from
     * the HomeActivity session and is null when the host is not a HomeActivity.
     */
    private fun openChat() {
        val manager = cardStackLayoutManager
        if (manager != null) {
            val user = adapter?.getUserAt(manager.cardStackState.topPosition)
            if (user != null) {
                val intent = Intent(requireActivity(), MessageChatActivity::class.java)
                intent.putExtra("key_message_chat_message_user_name", user.userName)
                intent.putExtra("key_message_chat_message_user_thumb", user.userThumb)
                intent.putExtra("key_message_chat_message_user_age", user.userAge)
                intent.putExtra("key_message_chat_message_user_language", user.userLanguage)
                intent.putExtra("key_message_chat_message_user_verified", user.userVerified)
                intent.putExtra("key_message_chat_message_user_online", user.userOnline)
                intent.putExtra(
                    "key_message_chat_message_from",
                    homeActivity?.getSession()?.userId
                )
                intent.putExtra("key_message_chat_message_to", user.userId)
                startActivity(intent)
            }
        }
    }

    /**
     * Sets a left swipe animation and swipes the top card, which reaches onCardSwiped(Left) like a
     * manual swipe; the ad close view also calls this.
     */
    fun swipeLeft() {
        val setting = CardAnimationSetting(
            SwipeDirection.Left,
            SwipeDuration.Normal.duration,
            AccelerateInterpolator()
        )
        cardStackLayoutManager!!.cardStackSetting.swipeAnimationSetting = setting
        binding?.cardStackView?.swipe()
    }

    private fun swipeRight() {
        val setting = CardAnimationSetting(
            SwipeDirection.Right,
            SwipeDuration.Normal.duration,
            AccelerateInterpolator()
        )
        cardStackLayoutManager?.cardStackSetting?.swipeAnimationSetting = setting
        binding?.cardStackView?.swipe()
    }

    /**
     * Turns the call button back on after sendLike disabled it. Each call builds a new dialog in
     * the field, and CONTINUE opens CoinActivity with coinsForMinute as the quantity.
     */
    override fun showDialogWithoutCoins(coinThumb: String?, coins: Int?, coinsForMinute: Int?) {
        binding?.callButton?.isEnabled = true
        dialogWithoutCoins = DialogWithoutCoins(requireContext())
        dialogWithoutCoins?.buildDialog { responseType ->
            if (responseType == DialogWithoutCoins.ResponseType.CONTINUE)
                startActivity(Intent(requireActivity(), CoinActivity::class.java).putExtra("key_coin_quantity", coinsForMinute))
        }
        dialogWithoutCoins?.loadThumb(coinThumb)
        dialogWithoutCoins?.setTitleCoins(coinsForMinute)
        dialogWithoutCoins?.setSubtitleCoinsPerMinute(coins)
        dialogWithoutCoins?.setCancelable(true)
        dialogWithoutCoins?.show()
    }

    override fun showToast(message: String?) {
        activity?.showToast(message)
    }

    override fun showMessage(message: String?) {
        activity?.showToast(message)
    }

    /**
     * The internet error layout replaces the empty layout only while the adapter holds no items;
     * the connection dialog shows every time, and its answer goes to onDialogResponse.
     */
    override fun onConnectionChanged(connectionType: ConnectionType, code: Int?) {
        if (connectionType == ConnectionType.INTERNET || connectionType == ConnectionType.NETWORK)
            if (adapter != null && adapter?.getItems()?.isEmpty() == true) {
                binding?.emptyLayout?.visibility = View.GONE
                binding?.internetLayout?.visibility = View.VISIBLE
            }
        DialogConnection.showConnection(requireActivity(), connectionType, code) { responseType ->
            onDialogResponse(connectionType, responseType)
        }
    }

    /**
     * The dialog is built once in setupViews, and each call only fills in its thumb, title and
     * subtitle before showing it.
     */
    override fun showAddPhotoDialog(message: String?, thumb: String?) {
        dialogAddPhoto?.loadThumb(thumb)
        dialogAddPhoto?.setTitle(getString(R.string.add_a_profile_picture))
        dialogAddPhoto?.setSubtitle(getString(R.string.user_only_accept_profile_contact_with_photo, message))
        dialogAddPhoto?.isCancelable = true
        dialogAddPhoto?.show()
    }

    override fun openCallScreen(
        agoraIo: AgoraIo?,
        call: Call?,
        config: CallConfig?,
        coin: Coin?,
        historic: Historic?,
        story: Story?,
        user: User?
    ) {
        // No call screen opens while the host activity is finishing.
        if (activity?.isFinishing == true)
            return
        activity?.reportCallState(requireActivity(), user, config, agoraIo, historic, coin, call)
    }

    /**
     * resultLauncherFilter is lateinit, so this needs setupViews to have run.
     */
    fun openFilter() {
        val intent: Intent = Intent(requireActivity(), FilterActivity::class.java)
        resultLauncherFilter.launch(intent)
    }

    /**
     * Loads the profile of the card now on top, with its thumb. The call button stays disabled
     * afterwards, and only showDialogWithoutCoins enables it again.
     */
    fun sendLike() {
        if (adapter?.itemCount!! > 0 && cardStackLayoutManager?.cardStackState?.topPosition!! < adapter?.itemCount!!) {
            binding?.callButton?.isEnabled = false
            adapter?.getUserIdAt(cardStackLayoutManager?.cardStackState?.topPosition!!)?.let {
                (getViewModel() as ChatListPresenter).loadProfile(
                    it, adapter?.getUserThumbAt(cardStackLayoutManager?.cardStackState?.topPosition!!)
                )
            }
        }
    }

    /**
     * Returns the activity's isDestroyed flag, or null when the fragment has no activity.
     */
    override fun isRecycleAllowed(): Boolean? {
        return activity?.isDestroyed
    }

    /**
     * A 2000 ms countdown with 1000 ms ticks. The label shows millisUntilFinished / 1000 + 1, so
     * 1999 ms shows 2 and 999 ms shows 1. When it ends, the view that was bound becomes visible
     * and swipes left on click, and the stack can be swiped both by drag and by button.
     */
    override fun onAdCloseViewsBound(view: ImageView, textTime: TextView) {
        handlerCountDownTimerAd?.cancel()
        handlerCountDownTimerAd = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val sec: Long = millisUntilFinished / 1000 + 1
                textTime?.text = sec.toString()
            }

            override fun onFinish() {
                // If the activity is gone or finishing, the close view is left untouched.
                if (activity == null || activity?.isFinishing!!)
                    return
                cardStackLayoutManager?.cardStackSetting?.swipeableMethod = SwipeMode.AutomaticAndManual
                view?.visibility = View.VISIBLE
                textTime?.visibility = View.GONE
                view?.setOnClickListener {
                    swipeLeft()
                }
            }
        }
        handlerCountDownTimerAd?.start()
    }

    /**
     * Removes every card with animation by diffing the current items against an empty list and
     * dispatching the result. An adapter that is already empty returns at once.
     */
    fun refreshAdapter() {
        if (adapter != null && adapter?.getItems()?.isEmpty() == true)
            return

        val oldUsers: List<Any>? = adapter?.getItems()
        val newUsers: ArrayList<User> = arrayListOf()
        newUsers.clear()

        val diffResult = DiffUtil.calculateDiff(UserDiffCallback(oldUsers!!, newUsers))
        adapter?.setItems(newUsers)
        diffResult.dispatchUpdatesTo(adapter!!)
    }

    /**
     * Does not reset offset itself; showUsers does that when isReload is set.
     */
    fun reloadUsers() {
        loadUsers(0, false)
    }

    fun loadUsers(startPosition: Int?, show: Boolean?) {
        // attachedContext is set only between onAttach and onDetach, so requests made while detached are
        // dropped.
        if (attachedContext == null)
            return
        binding?.internetLayout?.visibility = View.GONE
        (getViewModel() as ChatListPresenter).loadUsers(startPosition, show)
    }

    /**
     * Restores the buttons and swiping for a fresh set of users, then replaces all items and
     * rebinds them with notifyDataSetChanged.
     */
    override fun showUsers(page: Int, users: ArrayList<User>) {
        binding?.emptyLayout?.visibility = View.GONE
        binding?.internetLayout?.visibility = View.GONE
        binding?.nopeButton?.visibility = View.VISIBLE
        binding?.likeButton?.visibility = View.VISIBLE
        binding?.callButton?.visibility = View.VISIBLE
        binding?.messageButton?.visibility = View.VISIBLE
        binding?.nopeButton?.isEnabled = true
        binding?.likeButton?.isEnabled = true
        cardStackLayoutManager?.cardStackSetting?.swipeableMethod = SwipeMode.AutomaticAndManual

        // The reset comes before the count is added, so after a reload offset equals this
        // delivery's size; for example, 40 before and 20 received gives 20.
        if (isReload == true) {
            offset = 0
            isReload = false
            refreshAdapter()
        }

        // offset adds up the users received so far; for example, two deliveries of 20 give
        // 40. The prefetch in onCardSwiped passes it as the start position.
        offset = offset!! + users.size
        adapter?.setItems(users)
        adapter?.notifyDataSetChanged()

        if ((getViewModel() as ChatListPresenter).page >= (getViewModel() as ChatListPresenter).pageSize.let { it }) {
            isLoadMore = true
        }
    }

    /**
     * An empty batch only checks whether the stack is finished and returns with offset unchanged.
     * Otherwise offset grows and the combined list is applied through DiffUtil, not through a full
     * rebind.
     */
    override fun appendUsers(page: Int, users: ArrayList<User>) {
        binding?.emptyLayout?.visibility = View.GONE
        binding?.internetLayout?.visibility = View.GONE
        if (users.isEmpty()) {
            AppLog.logger.i(TAG, "displayLoadMoreFullUsers empty")
            if (cardStackLayoutManager?.cardStackState?.topPosition == adapter?.itemCount) {
                if ((getViewModel() as ChatListPresenter).page < (getViewModel() as ChatListPresenter).pageSize.let { it }) {
                    AppLog.logger.i(TAG, "displayLoadMoreFullUsers empty yes")
                    showEmptyState()
                }
            }
            return
        }

        offset = offset!! + users.size
        val oldUsers = adapter?.getItems()

        // The new users go after the cards already in the stack.
        val newUsers = CollectionUtils.toList(CollectionUtils.concat(oldUsers!!, users))

        val diffResult = DiffUtil.calculateDiff(UserDiffCallback(oldUsers, newUsers))
        adapter?.setItems(newUsers)
        diffResult.dispatchUpdatesTo(adapter!!)

        if ((getViewModel() as ChatListPresenter).page >= (getViewModel() as ChatListPresenter).pageSize.let { it }) {
            isLoadMore = true
        }

    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.progressIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * CONTINUE on a SERVER error and CANCEL on any type both finish the host activity. CONTINUE on
     * any other type reloads the users from position 0.
     */
    fun onDialogResponse(connectionType: ConnectionType, responseType: DialogConnection.ResponseType) {
        when (responseType) {
            DialogConnection.ResponseType.CONTINUE ->
                if (connectionType == ConnectionType.SERVER)
                    activity?.finish()
                else {
                    isReload = true
                    reloadUsers()
                }
            DialogConnection.ResponseType.CANCEL ->
                activity?.finish()
        }
    }

    /**
     * Reloads only when the filter screen returns RESULT_OK with the modify extra true; a missing
     * extra counts as false.
     */
    private fun onFilterResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK){
            val filter = result.data?.getBooleanExtra("key_filter_is_modify", false)
            if (filter == true){
                isReload = true
                reloadUsers()
            }
        }
    }

    /**
     * sendLike runs unless ensurePermissionWithCallback returns exactly false. When
     * permissionCameraAudio is null the result is null, so sendLike still runs.
     */
    private fun requestCameraAudioPermission() {
        if (permissionCameraAudio?.ensurePermissionWithCallback(resultLauncherCameraAudio) != false)
            sendLike()
    }

    /**
     * Hands the permission results back to PermissionCameraAudio together with the launcher and a
     * dialog callback.
     */
    private fun onCameraAudioPermissionsResult(results: Map<String, Boolean>) {
        permissionCameraAudio?.onPermissionsResult(
            resultLauncherCameraAudio,
            results,
            MatchFragmentDialogCallback(this, 1)
        )
    }
}
