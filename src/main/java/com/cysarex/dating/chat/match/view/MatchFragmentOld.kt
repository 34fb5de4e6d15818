/*
 * Shows a swipeable stack of match profiles, mixed with native ad cards, and turns each swipe into
 * a presenter call. setupViews builds the card layout manager and adapter and asks for the first
 * page. The presenter answers through onMoreLoaded, onCardsMoved or showContent, which move the
 * shared offset forward or show the empty state. In onCardSwiped, a left swipe calls dislikeUser,
 * a right swipe calls loadChatHistory, and the next page is fetched when three cards remain. Ad
 * cards lock swiping until a two-second countdown ends, a changed filter reloads from offset zero,
 * and onDestroy releases the presenter, timer, ads and permission helper.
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
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import app.common.BaseBindingFragment
import callback.DialogWithoutCoinsCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.ad.InterstitialAd
import com.cysarex.dating.chat.common.ad.NativeAdItem
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.databinding.FragmentMatchBinding
import com.cysarex.dating.chat.filter.view.FilterActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.match.view.adapter.MatchAdapterOld
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
import connection.processConnectionType
import app.ui.dialog.reportCallState
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import logging.AppLog
import app.chat.presenter.ChatListPresenter
import ui.ProfilePresenter
import ui.ProfileView
import java.util.ArrayList

/**
 * The fragment is its own ProfileView, card stack listener and adapter listener, so presenter
 * results, swipe events and ad countdown requests all end up in this class.
 */
class MatchFragmentOld : BaseBindingFragment<FragmentMatchBinding>(
    R.layout.fragment_match, FragmentMatchBinding::bind
), ProfileView, CardStackListener, MatchAdapterOld.OnMatchAdapterListener {
    private val TAG = javaClass.simpleName
    /**
     * Runs on the main looper, and its pending callbacks are cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var cardStackLayoutManager: CardStackLayoutManager
    private lateinit var adapter: MatchAdapterOld
    override lateinit var presenter: ProfilePresenter
    private var dialogWithoutCoins: DialogWithoutCoins? = null
    /**
     * Paging position passed to presenter.loadUsers. It is advanced by the count of each page
     * delivered and reset to INITIAL_OFFSET on reload and on destroy.
     */
    private var offset = INITIAL_OFFSET
    private var dialogAddPhoto: DialogAddPhoto? = null
    /**
     * Set by onFilterResult and read by onMoreLoaded and showContent, so the next response clears
     * the old cards before the new ones are shown.
     */
    private var isReload: Boolean = false
    /**
     * Set in onAttach only when the host is a HomeActivity, and left null otherwise.
     */
    private var homeActivity: HomeActivity? = null
    private lateinit var resultLauncherFilter: ActivityResultLauncher<Intent>
    private var permissionCameraAudio: PermissionCameraAudio? = null
    private var resultLauncherCameraAudio: ActivityResultLauncher<Array<String>>? = null

    private var interstitialAd: InterstitialAd? = null
    private var nativeAdItem: NativeAdItem? = null
    /**
     * The countdown started by startTimeCloseAd. It is kept so that a new ad, or onDestroy, can
     * cancel it before it changes views or swipe settings.
     */
    private var handlerCountDownTimerAd: CountDownTimer? = null

    override fun getMenuResId(): Int = R.menu.menu_match

    override fun setupObservers() {
        // presenter must be assigned before setupViews runs, because setupViews calls reload(),
        // which reaches presenter.loadUsers.
        presenter = ChatListPresenter(
            this,
            com.bumptech.glide.e_2.I(requireContext()),
            com.bumptech.glide.e_2.W(requireContext()),
            com.bumptech.glide.e_2.N(requireContext()),
        )
    }

    // UI 요소 초기화
    override fun setupViews() {
        // 툴바 설정
        setupToolbar(R.drawable.ic_pin_search, true)
        // 카드 스택 레이아웃 매니저 설정
        cardStackLayoutManager = CardStackLayoutManager(requireContext(), this)

        // 카드 스택 설정
        with(cardStackLayoutManager.cardStackSetting) {
            // No stack offset, three cards drawn behind one another, and each lower card scaled by
            // 0.95.
            stackFrom = StackFrom.None
            visibleCount = 3
            translationInterval = 8f
            scaleInterval = 0.95f
            // A drag past the 0.3 threshold completes the swipe, and a shorter drag ends in
            // onCardCanceled. Directions are horizontal only, so onCardSwiped sees only Left or
            // Right.
            swipeThreshold = 0.3f
            maxDegree = 20f
            directions = Direction.HORIZONTAL
            canScrollHorizontal = true
            canScrollVertical = true
            swipeableMethod = SwipeableMethod.AutomaticAndManual
            cardStackLayoutManager.cardStackSetting.overlayInterpolator = LinearInterpolator()
        }
        binding?.frgMatchList?.layoutManager = cardStackLayoutManager

        // 어댑터 설정
        adapter = MatchAdapterOld(MatchProfileLauncher(this, 1))
        adapter.setOnMatchAdapterListener(this@MatchFragmentOld)
        binding?.frgMatchList?.adapter = adapter

        (binding?.frgMatchList?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        offset = INITIAL_OFFSET
        // offset is reset first, so the first request starts from INITIAL_OFFSET.
        reload()
        binding?.frgMatchInfoButton?.setOnClickListener(MatchFragmentOldClickListener(this, 1))
        binding?.frgMatchPassButton?.setOnClickListener(MatchFragmentOldClickListener(this, 2))
        binding?.frgMatchLikeButton?.setOnClickListener(MatchFragmentOldClickListener(this, 3))
        binding?.frgMatchButtonMsg?.setOnClickListener(MatchFragmentOldClickListener(this, 4))
        dialogAddPhoto = DialogAddPhoto(requireActivity())
        dialogAddPhoto?.setCallback(MatchFragmentOldDialogCallback(this, 0))

        // Activity result launchers must be registered before the fragment reaches STARTED, so
        // they are created here during view setup and not when the filter or permission flow is
        // first used.
        resultLauncherFilter = registerForActivityResult(
            StartActivityForResult()
        ) { result -> onFilterResult(result) }

        permissionCameraAudio = PermissionCameraAudio(
            requireActivity(), requireContext()
        )
        resultLauncherCameraAudio = registerForActivityResult(
            RequestMultiplePermissions()
        ) { result -> onCameraAudioPermissionResult(result) }

        interstitialAd = InterstitialAd(requireActivity())
        nativeAdItem = NativeAdItem(requireActivity(), requireContext())
    }

    /**
     * Undoes hideActionButtons and lets the user swipe by hand again. The info button's visibility
     * is left alone, because the swipe callbacks manage it separately.
     */
    fun showActionButtons() {
        binding?.frgMatchPassButton?.visibility = View.VISIBLE
        binding?.frgMatchLikeButton?.visibility = View.VISIBLE
        binding?.frgMatchButtonMsg?.visibility = View.VISIBLE

        binding?.frgMatchPassButton?.isEnabled = true
        binding?.frgMatchLikeButton?.isEnabled = true
        binding?.frgMatchButtonMsg?.isEnabled = true

        cardStackLayoutManager.cardStackSetting.swipeableMethod = SwipeableMethod.AutomaticAndManual
    }

    override fun onResume() {
        super.onResume()
        // The message button is disabled while a profile request is in flight
        // (sendCurrentProfileRequest), so it is enabled again when the user comes back from
        // whatever screen that request opened.
        binding?.frgMatchButtonMsg?.isEnabled = true
    }

    fun hideActionButtons() {
        binding?.frgMatchInfoButton?.visibility = View.GONE
        binding?.frgMatchPassButton?.visibility = View.GONE
        binding?.frgMatchLikeButton?.visibility = View.GONE
        binding?.frgMatchButtonMsg?.visibility = View.GONE

        binding?.frgMatchPassButton?.isEnabled = false
        binding?.frgMatchLikeButton?.isEnabled = false
        binding?.frgMatchButtonMsg?.isEnabled = false
    }


    /**
     * An empty ad placeholder on top hides the buttons and, if a native ad is ready, swaps the ad
     * into a copy of the list at the same position. Swiping then stays locked until the countdown
     * in startTimeCloseAd ends.
     */
    override fun onCardAppeared(position: Int, view: View) {
        if (adapter.getItemViewType(position) == adapter.getViewTypeAdEmpty()) {
            hideActionButtons()
            // If no ad is loaded yet, the method returns with the buttons hidden and swiping left
            // unchanged.
            val nativeAd = adapter.getNativeAdAt(position) ?: return

            try {
                val list = ArrayList<Any>()
                // The adapter's items are copied rather than edited, so setItems gets a new list.
                // A failure here is sent to Crashlytics instead of crashing the swipe.
                list.addAll(adapter.getItems())
                list[position] = nativeAd
                adapter.setItems(list)
                adapter.notifyItemChanged(position)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            cardStackLayoutManager.cardStackSetting.swipeableMethod = SwipeableMethod.None
        } else showActionButtons()
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {
        // Overlay icons are changed only on user cards, because ad cards do not have these image
        // views.
        if (adapter.getItemViewType(cardStackLayoutManager.cardStackState.topPosition) == adapter.getViewTypeUsers()) {
            val view: View = cardStackLayoutManager.topView
            var alphaNope = 0f
            var alphaLike = 0f
            // For example, a ratio of 0.4 gives the nope icon 0.7 alpha and the like icon 0 on a
            // left drag. A right drag puts the same 0.7 on the like icon.
            if (ratio > 0) alphaNope = 0.3f + ratio
            if (ratio < 0) alphaLike = -ratio
            if (direction == Direction.Left) {
                view.findViewById<ImageView>(R.id.item_match_img_nope).alpha = alphaNope
                view.findViewById<ImageView>(R.id.item_match_img_like).alpha = alphaLike
            }
            if (direction == Direction.Right) {
                view.findViewById<ImageView>(R.id.item_match_img_like).alpha = alphaNope
                view.findViewById<ImageView>(R.id.item_match_img_nope).alpha = alphaLike
            }
        }
    }

    /**
     * When an ad card leaves the stack, its ad is destroyed at that position and the info button
     * is hidden.
     */
    override fun onCardDisappeared(position: Int, view: View) {
        AppLog.logger.info(TAG, "onCardDisappeared view: $view")
        AppLog.logger.info(TAG, "onCardDisappeared position: $position")
        if (adapter.getItemViewType(position) == adapter.getViewTypeAd()) {
            binding?.frgMatchInfoButton?.visibility = View.INVISIBLE
            adapter.destroyAdAt(position)
        }
    }

    override fun onCardSwiped(direction: Direction) {
        if (direction == Direction.Left) {
            // By the time this callback runs, topPosition already points past the swiped card, so
            // subtracting one gives the card just swiped. For example, swiping the first card
            // makes topPosition 1, so pass is 0.
            val pass = cardStackLayoutManager.cardStackState.topPosition - 1
            if (adapter.itemCount > 0 && pass < adapter.itemCount) {
                if (adapter.getItemViewType(pass) == adapter.getViewTypeAd()) {
                    binding?.frgMatchInfoButton?.visibility = View.INVISIBLE
                } else {
                    binding?.frgMatchInfoButton?.visibility = View.VISIBLE
                }
                // A null id, as for an ad card, skips the presenter call, but the info button is
                // still updated.
                adapter.getUserIdAt(pass)?.let {
                    presenter.dislikeUser(it)
                }
            }
        }
        if (direction == Direction.Right) {
            val pass = cardStackLayoutManager.cardStackState.topPosition - 1
            if (adapter.itemCount > 0 && pass < adapter.itemCount) {
                if (adapter.getItemViewType(pass) == adapter.getViewTypeAd()) {
                    binding?.frgMatchInfoButton?.visibility = View.INVISIBLE
                } else {
                    binding?.frgMatchInfoButton?.visibility = View.VISIBLE
                }
                adapter.getUserIdAt(pass)?.let {
                    // The leading 1 is passed as it stands. The swiped user's name and thumbnail
                    // go with the id.
                    presenter.loadChatHistory(
                        1,
                        it,
                        adapter.getUserNameAt(pass),
                        adapter.getUserThumbAt(pass)
                    )
                }
            }
        }
        // Prefetch is triggered by exact equality. For example, with 10 items, swiping the card at
        // index 6 makes topPosition 7, which is 10 minus 3, so the next page is requested from the
        // current offset with navigation set to true.
        if (cardStackLayoutManager.cardStackState.topPosition == adapter.itemCount - 3) loadMatches(
            offset,
            true
        )
        else if (cardStackLayoutManager.cardStackState.topPosition == adapter.itemCount) {
            if (presenter.page < presenter.pageSize) {
                showContent()
            }
        }
    }

    override fun onCardRewound() {
        AppLog.logger.info(TAG, "onCardRewound")
    }

    /**
     * A drag released below the threshold leaves the card in place, so both overlay icons are
     * reset to invisible.
     */
    override fun onCardCanceled() {
        AppLog.logger.info(TAG, "onCardCanceled")
        val view: View = cardStackLayoutManager.topView
        view.findViewById<ImageView>(R.id.item_match_img_nope).alpha = 0.0f
        view.findViewById<ImageView>(R.id.item_match_img_like).alpha = 0.0f
    }

    /**
     * Any page delivery hides the empty layout. If the card just passed was an ad, the action
     * buttons come back. Only offset grows here, and the adapter list is not touched.
     */
    override fun onCardsMoved(count: Int, list: ArrayList<Any>) {
        binding?.frgMatchLayoutEmpty?.visibility = View.GONE
        val pass = cardStackLayoutManager.cardStackState.topPosition - 1
        if (adapter.itemCount > 0 && pass < adapter.itemCount) {
            if (adapter.getItemViewType(pass) == adapter.getViewTypeAd()) {
                showActionButtons()
            }
        }
        offset += count
    }

    override fun onMoreLoaded(count: Int, list: ArrayList<Any>) {
        binding?.frgMatchLayoutEmpty?.visibility = View.GONE
        showActionButtons()
        // On a reload after a filter change, the old cards are cleared through refreshList before
        // the new page is set. For example, a first reloaded page of 20 items leaves offset at 20.
        if (isReload) {
            offset = INITIAL_OFFSET
            isReload = false
            refreshList()
        }
        offset += count
        adapter.setItems(list)
    }

    // 로딩 상태 표시
    override fun setViewVisible(viewVisible: Boolean) {
        binding?.frgMatchListProgressBar?.visibility =
            if (viewVisible) View.VISIBLE else View.GONE
    }

    // 콘텐츠 표시
    override fun showContent() {
        // Clears leftover cards from before a filter reload, then shows the empty layout, whose
        // filters area opens the filter screen through listener code 0.
        if (isReload)
            refreshList()
        hideActionButtons()
        binding?.frgMatchLayoutEmpty?.visibility = View.VISIBLE
        binding?.frgMatchLayoutEmptyLayoutFilters?.setOnClickListener(
            MatchFragmentOldClickListener(
                this,
                0
            )
        )
    }

    // 에러 표시
    override fun showError(message: String?) {
        throw UnsupportedOperationException()
    }

    override fun showMessage(message: String?) {
        // Skipped when the fragment is detached, because requireActivity would throw.
        if (activity != null)
            requireActivity().showToast(message)
    }

    fun swipeRight() {
        // Builds a right-swipe animation and runs it on the top card, so the swipe arrives at
        // onCardSwiped the same way a manual drag does. swipeLeft mirrors this to the left.
        cardStackLayoutManager.cardStackSetting.swipeAnimationSetting = SwipeAnimationSetting.Builder()
            .setDirection(Direction.Right)
            .setDuration(Duration.Normal.duration)
            .setInterpolator(AccelerateInterpolator())
            .build()
        binding?.frgMatchList?.swipe()
    }

    fun swipeLeft() {
        cardStackLayoutManager.cardStackSetting.swipeAnimationSetting = SwipeAnimationSetting.Builder()
            .setDirection(Direction.Left)
            .setDuration(Duration.Normal.duration)
            .setInterpolator(AccelerateInterpolator())
            .build()
        binding?.frgMatchList?.swipe()
    }

    /**
     * Animates the previous card back in from the bottom by scrolling to topPosition minus one,
     * and hides the info button during the rewind.
     */
    fun rewind() {
        binding?.frgMatchInfoButton?.visibility = View.INVISIBLE

        cardStackLayoutManager.cardStackSetting.rewindAnimationSetting = SwipeAnimationSetting.Builder()
            .setDirection(Direction.Bottom)
            .setDuration(Duration.Normal.duration)
            .setInterpolator(DecelerateInterpolator())
            .build()

        binding?.frgMatchList?.let { list ->
            val layoutManager = list.layoutManager
            if (layoutManager is CardStackLayoutManager) {
                list.smoothScrollToPosition(layoutManager.cardStackState.topPosition - 1)
            }
        }
    }

    override fun handleConnectionType(connectionType: ConnectionType, threadId: Int?) {
        processConnectionType(this, connectionType)
    }

    override fun showDetails(
        agoraIo: AgoraIo?,
        call: Call?,
        config: CallConfig?,
        coins: Coin?,
        historic: Historic?,
        reply: Story?,
        user: User?
    ) {
        // Returns early if the activity is finishing, so that no call state is reported to a
        // screen that is closing.
        if (activity?.isFinishing == true) return
        activity?.reportCallState(
            requireActivity(),
            user,
            config,
            agoraIo,
            historic,
            coins,
            call
        )
    }

    override fun showAddPhotoDialog(userName: String?, thumb: String?) {
        dialogAddPhoto?.setThumb(thumb)
        dialogAddPhoto?.setTitleText(getString(R.string.add_a_profile_picture))
        dialogAddPhoto?.setMessageText(getString(R.string.user_only_accept_profile_contact_with_photo, userName))
        dialogAddPhoto?.setCancelable(true)
        dialogAddPhoto?.show()
    }

    /**
     * The message button is enabled again here, because the profile request that disabled it ended
     * in this dialog.
     */
    override fun showNoCoinsDialog(thumb: String?, coinPerMin: Int?, coinPerPack: Int?) {
        binding?.frgMatchButtonMsg?.isEnabled = true

        dialogWithoutCoins = DialogWithoutCoins(requireContext())
        // Per the code, the callback gets 10, this fragment and the per-pack coin amount.
        dialogWithoutCoins?.buildDialog(DialogWithoutCoinsCallback(10, this, coinPerPack))
        dialogWithoutCoins?.loadThumb(thumb)
        dialogWithoutCoins?.setTitleCoins(coinPerPack)
        dialogWithoutCoins?.setSubtitleCoinsPerMinute(coinPerMin)
        dialogWithoutCoins?.setCancelable(true)
        dialogWithoutCoins?.show()
    }

    fun loadMatches(offset: Int?, navigation: Boolean?) {
        // With no network, no request is made and a dialog is shown with callback code 6. offset
        // is unchanged, so a retry resumes from the same position.
        if (Internet.isNetworkAvailable(requireActivity())) {
            presenter.loadUsers(offset, navigation)
        } else {
            activity?.showNoInternetDialog(DialogEventCallback(this, 6))
        }
    }

    /**
     * Diffs the current items against an empty list and dispatches the result. Every card is
     * removed with remove notifications, and the adapter's items become the new empty list. It
     * does nothing when the list is already empty.
     */
    fun refreshList() {
        if (adapter.getItems().isEmpty()) return
        val oldList: List<Any> = adapter.getItems()
        val newList: MutableList<Any> = ArrayList()
        newList.clear()
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(UserDiffCallback(oldList, newList))
        adapter.setItems(newList as ArrayList<Any>)
        result.dispatchUpdatesTo(adapter)
    }

    fun reload() {
        loadMatches(INITIAL_OFFSET, false)
    }

    fun openFilter() {
        val intent = Intent(requireActivity(), FilterActivity::class.java)
        resultLauncherFilter.launch(intent)
    }

    /**
     * A reload happens only when the filter screen returns RESULT_OK and its intent carries
     * key_filter_is_modify set to true. Cancelling, or returning without the flag, keeps the
     * current stack.
     */
    fun onFilterResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                if (data.getBooleanExtra("key_filter_is_modify", false)) {
                    isReload = true
                    reload()
                }
            }
        }
    }

    /**
     * The permission helper decides whether to ask again, and gets the launcher and a dialog
     * callback with code 1 for that.
     */
    fun onCameraAudioPermissionResult(result: Map<String, Boolean>) {
        permissionCameraAudio?.handlePermissionResult(
            resultLauncherCameraAudio,
            result,
            MatchFragmentOldDialogCallback(this, 1)
        )
    }

    fun retryCameraAudioPermission() {
        // The request is sent when the helper reports true, and also when the helper is null,
        // because null != false is true in Kotlin. It is skipped only when the helper returns
        // false.
        if (permissionCameraAudio?.ensurePermissionWithCallback(resultLauncherCameraAudio) != false) {
            sendCurrentProfileRequest()
        }
    }

    fun sendCurrentProfileRequest() {
        // The bounds check on topPosition keeps getUserIdAt from being called after the last card.
        // Disabling the message button blocks a second request until onResume or showNoCoinsDialog
        // enables it again.
        if (adapter.itemCount > 0 && cardStackLayoutManager.cardStackState.topPosition < adapter.itemCount) {
            binding?.frgMatchButtonMsg?.isEnabled = false
            adapter.getUserIdAt(cardStackLayoutManager.cardStackState.topPosition)?.let {
                presenter.loadProfile(
                    it,
                    adapter.getUserThumbAt(cardStackLayoutManager.cardStackState.topPosition)
                )
            }
        }
    }

    override fun startTimeCloseAd(imgClose: ImageView, txtTime: TextView) {
        // Cancelling first stops an earlier countdown from also writing to the text view or
        // unlocking swipes.
        handlerCountDownTimerAd?.cancel()

        // ===== definir timer =====
        handlerCountDownTimerAd = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds. For example, 1999 ms left shows 2 and 999 ms shows
                // 1.
                val sec = (millisUntilFinished / 1000 + 1).toInt()
                txtTime.text = sec.toString()
            }

            override fun onFinish() {
                // The timer can outlive the screen, so views and swipe settings are changed only
                // while the activity is alive.
                if (activity == null || activity?.isFinishing == true) return

                // Undoes the swipe lock set in onCardAppeared, then swaps the countdown text for a
                // close icon that uses listener code 5.
                cardStackLayoutManager.cardStackSetting.swipeableMethod = SwipeableMethod.AutomaticAndManual

                imgClose.visibility = View.VISIBLE
                txtTime.visibility = View.GONE
                imgClose.setOnClickListener(MatchFragmentOldClickListener(this@MatchFragmentOld, 5))
            }

        }.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            this.homeActivity = context
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens NearbyActivity but does not return true, so the result comes from super. The
            // nearby menu item opens the filter screen and consumes the event.
            android.R.id.home -> {
                startActivity(Intent(requireActivity(), NearbyActivity::class.java))
            }

            R.id.menu_match_nearby -> {
                openFilter()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        offset = INITIAL_OFFSET
        dialogWithoutCoins = null
        dialogAddPhoto = null
        // Shuts down the presenter before the ads and timer are released. Cancelling the countdown
        // stops onFinish from reaching the card settings after the fragment is gone.
        presenter.onDestroy()

        interstitialAd?.onDestroy()
        handler.removeCallbacksAndMessages(null)
        handlerCountDownTimerAd?.cancel()
        handlerCountDownTimerAd = null
        nativeAdItem = null
        // Releases every native ad the adapter still holds, including ads on cards never swiped,
        // and then drops the permission helper after releasing it.
        adapter.destroyAllAds()
        resultLauncherCameraAudio = null
        permissionCameraAudio?.release()
        permissionCameraAudio = null
    }

    companion object {
        const val INITIAL_OFFSET = 0
    }
}
