/*
 * Shows online users in a two-column grid, fetches them from the server one page at a time and
 * lets the user start a video call with one of them. setupObservers builds the presenter.
 * loadVideoOnline casts it to VideoOnlinePresenter to reach its time, data source and disposables,
 * so it must be assigned before setupViews triggers the first load. onVideoOnlineLoaded and
 * appendVideoOnlineList add received users to the adapter, and pull-to-refresh sets the refresh
 * flag so the next onVideoOnlineLoaded replaces the list. A call click first passes the camera and
 * audio permission check; after a later grant, the launcher callback starts the call for the user
 * the adapter recorded as clicked.
 */
package com.cysarex.dating.chat.video.online.view

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.listeners.ClickRunnable as LoadCompleteAction
import app.common.BaseBindingFragment
import app.common.ResponseDispatcher
import app.connection.handleConnectionType
import app.contract.VideoOnlinePresenterBase
import app.contract.VideoOnlineView
import app.location.LocationProvider
import app.nearby.ApiHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.presenter.OnLoadErrorHandler
import app.presenter.VideoOnlinePresenter
import app.request.VideoOnlineRequest
import app.request.VideoOnlineRequestHandler
import services.AppServices
import app.services.DialogCallback
import app.session.SessionContext
import app.source.NearbySource
import app.store.ApiRepository
import app.ui.dialog.reportCallState
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.model.VideoOnlineUser
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.databinding.FragmentVideoOnlineBinding
import com.cysarex.dating.chat.profile.profile.view.ProfileActionClickListener
import com.cysarex.dating.chat.profile.profile.view.ProfileActionHandler
import com.cysarex.dating.chat.video.online.view.adapter.VideoOnlineAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class VideoOnlineFragment : BaseBindingFragment<FragmentVideoOnlineBinding>(R.layout.fragment_video_online, FragmentVideoOnlineBinding::bind), VideoOnlineView,
    VideoOnlineAdapter.OnLoadMoreListener, VideoOnlineAdapter.OnClickListener, VideoOnlineAdapter.OnVideoOnlineListener {


    lateinit var presenter: VideoOnlinePresenterBase
    private var dialogWithoutCoins: DialogWithoutCoins? = null
    private var adapter: VideoOnlineAdapter? = null
    /**
     * Set by pull-to-refresh so the next onVideoOnlineLoaded clears the old items first; that
     * method then resets it.
     */
    private var refresh = false
    private var videoOnlineRecyclerScrollMoreListener: VideoOnlineRecyclerScrollMoreListener? = null
    private val TAG = "VideoOnlineFragment"
    private var permissionCameraAudio: PermissionCameraAudio? = null
    private var resultLauncherCameraAudio: ActivityResultLauncher<Array<String>>? = null

    override fun isToolbarVisible(): Boolean? {
        return true
    }

    /**
     * Each call dismisses any dialog still showing, builds a new one and overwrites the stored
     * reference. The dialog can be dismissed by the user.
     */
    fun showDialogWithoutCoins(thumb: String?, coinsPerMinute: Int?, coins: Int?) {
        dialogWithoutCoins?.dismiss()
        dialogWithoutCoins = DialogWithoutCoins(requireActivity()).apply {
            buildDialog(DialogCallback(19, this@VideoOnlineFragment, coins))
            loadThumb(thumb)
            setTitleCoins(coins)
            setSubtitleCoinsPerMinute(coinsPerMinute)
        }
        dialogWithoutCoins?.setCancelable(true)
        dialogWithoutCoins?.show()
    }

    /**
     * Clears the adapter and shows the empty placeholder, whose button gets the same listener that
     * setupViews attaches.
     */
    fun setupEmptyView() {
        adapter?.clearItems()
        binding?.videoOnlineEmpty?.visibility = View.VISIBLE
        binding?.videoOnlineEmptyBtnRandom?.setOnClickListener(ProfileActionClickListener(this, 8))
    }

    override fun setupObservers() {
        // Assigned only here and cast to VideoOnlinePresenter throughout the fragment, so every
        // other method assumes this ran first.
        presenter = VideoOnlinePresenter(
            this,
            ApiHandler(
                NearbySource(LocationProvider, AppServices(requireContext().applicationContext, 25), 1)
            ),
            ApiRepository(
                SessionContext(AppServices(requireContext().applicationContext, 24), 11),
                null
            )
        )
    }

    override fun setupViews() {
        adapter = VideoOnlineAdapter(ProfileActionHandler(this, 2))
        // Two columns; the same layoutManager instance goes to the scroll listener so it reads
        // item counts and the last visible position from the grid actually attached.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        videoOnlineRecyclerScrollMoreListener = VideoOnlineRecyclerScrollMoreListener(layoutManager, adapter)
        binding?.videoOnlineRv?.layoutManager = layoutManager
        videoOnlineRecyclerScrollMoreListener?.let { binding?.videoOnlineRv?.addOnScrollListener(it) }
        binding?.videoOnlineRv?.adapter = adapter
        adapter?.setLoadMoreListener(this)
        adapter?.setClickListener(this)
        adapter?.setOnVideoOnlineListener(this)
        binding?.apply {
            videoOnlineProgressSrl?.apply {
                activity
            }
        }
        binding?.videoOnlineEmptyBtnRandom?.setOnClickListener(ProfileActionClickListener(this, 8))
        // The initial load asks for page 0 as a fresh request, not a load-more.
        loadVideoOnline(INITIAL_PAGE, false)
        binding?.videoOnlineProgressSrl?.setOnRefreshListener {
            // Refresh reloads page 0 with the flag set, and finishLoading clears the scroll
            // listener's loading flag so reaching the end can trigger it again.
            refresh = true
            loadVideoOnline(INITIAL_PAGE, false)
            videoOnlineRecyclerScrollMoreListener?.finishLoading()
        }

        permissionCameraAudio = PermissionCameraAudio(requireActivity(), requireContext())
        // Registered during setup, as the Activity Result API requires before the fragment starts.
        // After a grant the callback starts the call only if the adapter still holds a clicked
        // user id.
        resultLauncherCameraAudio = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            permissionCameraAudio?.onPermissionsResult(resultLauncherCameraAudio, result) { success ->
                if (success) {
                    if (adapter?.getClickedUserId() != null) {
                        (presenter as VideoOnlinePresenter).startCall(adapter?.getClickedUserId()!!, adapter?.getClickedUserThumb())
                    }
                }
            }
        }
    }

    /**
     * Replaces the list when refresh is set and otherwise appends; hides the empty view either
     * way.
     */
    fun onVideoOnlineLoaded(list: List<VideoOnlineUser>) {
        binding?.videoOnlineEmpty?.visibility = View.GONE
        if (refresh) {
            adapter?.clearItems()
            refresh = false
        }
        adapter?.addItems(list)
    }

    /**
     * Used for later pages: it always appends and never clears.
     */
    fun appendVideoOnlineList(list: List<VideoOnlineUser>) {
        binding?.videoOnlineEmpty?.visibility = View.GONE
        adapter?.addItems(list)
    }

    /**
     * Without a network connection nothing is requested: the spinner stops and a no-internet
     * dialog is shown with a callback.
     */
    fun loadVideoOnline(page: Int?, loadMore: Boolean?) {
        if (Internet.isNetworkAvailable(requireActivity())) {
            val videoOnlinePresenter = presenter as VideoOnlinePresenter
            val presenterView = videoOnlinePresenter.view
            if (presenterView != null) {
                (presenterView as VideoOnlineFragment).binding?.videoOnlineProgressSrl?.isRefreshing = true
            }
            // Requests one page of online users and hands the result to the presenter
            val time = videoOnlinePresenter.time
            val source = videoOnlinePresenter.apiHandler.dataSource as NearbySource
            val request = VideoOnlineRequest(source.provider)
            val params = HashMap<String, Any?>()
            // time is sent only when the presenter has one, and users_offset carries the page
            // number as text, so page 0 gives "0".
            params["user_id"] = request.userStore.userId
            if (time != null) {
                params["time"] = time
            }
            params["users_offset"] = page.toString()
            // Throws instead of skipping the load when the shared HTTP client has not been set up.
            val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
            val observable = retrofit.create(ProfileApi::class.java).getVideoOnline(params)
                .flatMap(VideoOnlineRequestHandler(request, 0))
                .onErrorResumeNext(VideoOnlineRequestHandler(request, 1))
                .retryWhen(VideoOnlineRequestHandler(request, 2))
            // Network work runs on the io scheduler, and results arrive on the main thread so the
            // handlers can touch views.
            val disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ResponseDispatcher(27, loadMore, videoOnlinePresenter),
                    OnLoadErrorHandler(videoOnlinePresenter, 1),
                    LoadCompleteAction(videoOnlinePresenter, 21)
                )
            // Kept in the presenter's disposables so it can be disposed together with the
            // presenter's other subscriptions.
            videoOnlinePresenter.disposables.add(disposable)
        } else {
           binding?.videoOnlineProgressSrl?.isRefreshing = false
           activity?.let { showNoInternetDialog(it, DialogEventCallback(this, 17)) }
        }
    }

    override fun getViewModel(): VideoOnlinePresenterBase = presenter

    /** Loads the first page again (the no-internet dialog's retry). */
    fun loadVideos() = loadVideoOnline(INITIAL_PAGE, false)

    override fun onConnectionChanged(connectionType: ConnectionType, signal: Int?) {
        handleConnectionType(this, connectionType)
    }

    /**
     * Pages below the presenter's pageSize are ignored; only page numbers at or above it fetch
     * more, and those requests run as load-more.
     */
    override fun onLoadMore(page: Int) {
        if (page >= (presenter as VideoOnlinePresenter).pageSize) {
            loadVideoOnline(page, true)
        }
    }

    /**
     * Returns null when the fragment is not attached to an activity; otherwise returns whether
     * that activity has been destroyed.
     */
    override fun isVideoOnline(): Boolean? {
        return activity?.isDestroyed
    }

    override fun onCallClick(user: String?, thumb: String?) {

        // If the permission helper exists and permissions are missing, the call is put off and the
        // launcher callback in setupViews starts it after a grant. With no helper the call starts
        // at once.
        permissionCameraAudio?.let {
            if (!it.ensurePermissionWithCallback(resultLauncherCameraAudio)) {
                return
            }
        }

        if (user != null) {
            (presenter as VideoOnlinePresenter).startCall(user, thumb)
        }
    }

    override fun openCallScreen(agora: AgoraIo?, call: Call?, config: CallConfig?, coin: Coin?, historic: Historic?, story: Story?, user: User?) {
        // No call screen is opened while the activity is finishing.
        if (activity?.isFinishing == true) {
            return
        }
        activity?.let {
            val fragmentActivity = requireActivity()
            reportCallState(it,fragmentActivity, user, config, agora, historic, coin, call)
        }
    }


    /**
     * Clears adapter listeners and the RecyclerView's adapter, releases the permission helper and
     * dismisses any open dialog, calling super last.
     */
    override fun onDestroy() {
        adapter?.clearListeners()
        videoOnlineRecyclerScrollMoreListener = null
        binding?.videoOnlineRv?.adapter = null
        adapter = null
        resultLauncherCameraAudio = null
        permissionCameraAudio?.release()
        permissionCameraAudio = null
        dialogWithoutCoins?.dismiss()
        dialogWithoutCoins = null
        super.onDestroy()
    }

    override fun showMessage(message: String?) {
        activity?.let { showToast(it, message) }
    }

    companion object {
        /**
         * The first page number; both the initial load and pull-to-refresh start here.
         */
        private const val INITIAL_PAGE = 0
    }


}
