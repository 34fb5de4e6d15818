/*
 * Shows the call history in a swipe-refresh list and pages through it. setupObservers builds the
 * UserPresenter. setupViews wires the adapter, the scroll listener, refresh and the camera and
 * audio permission launcher, then loads the first page. loadHistoric sends the history request
 * through Retrofit on an IO thread and hands the reply to a ResponseDispatcher bound to the
 * presenter. showHistory, appendHistory and showEmptyState replace, extend or clear the rows and
 * set hasMore, which onLoadMore checks before asking for the page after the last row's offset. A
 * row's call icon checks permissions, then asks the presenter for that user; openCallScreen and
 * showDialogWithoutCoins handle what comes back.
 */
package com.cysarex.dating.chat.historic.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SwipeListBinding
import app.chat.listeners.ClickRunnable
import app.chat.listeners.ErrorConsumer
import app.chat.listeners.UserPresenter
import app.common.BaseBindingFragment
import app.common.ResponseDispatcher
import app.historic.HistoricCacheFlow
import app.historic.HistoricFetchMapper
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session.SessionContext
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
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.historic.view.adapter.HistoricAdapter
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import historiccontract.HistoricView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import services.AppServices

/**
 * The call history (made, received, missed, rejected and random calls), newest first, paged as
 * the list scrolls. A row opens the other user's profile; its call icon calls that user again.
 */
class HistoricFragment : BaseBindingFragment<SwipeListBinding>(R.layout.fragment_historic, { view ->
    SwipeListBinding(
        view as ConstraintLayout,
        view.findViewById(R.id.historic_progress_srl),
        view.findViewById(R.id.historic_rv),
        view.findViewById(R.id.historic_toolbar)
    )
}), HistoricView, HistoricAdapter.OnLoadMoreListener {

    // Set in setupObservers. getViewModel, loadHistoric and callSelectedUser all read it, so none
    // of them may run before that.
    lateinit var presenter: UserPresenter
    // Nullable so onDestroyView can drop it. Every use goes through ?., so calls that arrive after
    // the view is gone do nothing.
    private var adapter: HistoricAdapter? = null
    // Lives from setupViews until onDestroy releases it.
    private var permissionCameraAudio: PermissionCameraAudio? = null
    private var dialogWithoutCoins: DialogWithoutCoins? = null
    // Registered in setupViews. An activity result launcher has to be registered before the
    // fragment is started.
    private var resultLauncherCameraAudio: ActivityResultLauncher<Array<String>>? = null

    /** False once a page came back shorter than the page size: the history is complete. */
    private var hasMore = true

    companion object {
        /** Pull to refresh: the first page again. */
        @JvmStatic
        fun onCallbackInvoked(fragment: HistoricFragment) {
            fragment.loadHistoric(false, null)
        }

        /** The camera and microphone answer; the call goes out once both are granted. */
        @JvmStatic
        fun onPermissionsResult(fragment: HistoricFragment, results: Map<String, Boolean>) {
            fragment.permissionCameraAudio?.onPermissionsResult(fragment.resultLauncherCameraAudio, results) { granted ->
                if (granted) fragment.callSelectedUser()
            }
        }
    }

    override fun getViewModel(): UserPresenter = presenter

    // One SessionContext is shared by the presenter and the repository built with it.
    override fun setupObservers() {
        val session = SessionContext(AppServices(requireContext().applicationContext), 0)
        presenter = UserPresenter(this, session, ApiRepository(session))
    }

    override fun setupViews() {
        binding?.toolbar?.setNavigationOnClickListener { activity?.finish() }
        val layoutManager = LinearLayoutManager(requireContext())
        // The adapter reports the action tapped: "videoCall" starts the call path, and any other
        // action opens the profile with the row's details.
        val historicAdapter = HistoricAdapter { action, userId, userName, userThumb, userAge, userLanguage, userVerified, userOnline ->
            if (action == "videoCall") {
                // A true answer sends the call at once. Otherwise the call waits for
                // onPermissionsResult after the launcher asks.
                if (permissionCameraAudio?.ensurePermissionWithCallback(resultLauncherCameraAudio) == true) callSelectedUser()
            } else {
                // Puts the same seven extras as Context.openProfileView.
                val intent = Intent(requireContext(), ProfileViewActivity::class.java)
                intent.putExtra("key_profile_view_user_id", userId)
                intent.putExtra("key_profile_view_user_name", userName)
                intent.putExtra("key_profile_view_user_thumb", userThumb)
                intent.putExtra("key_profile_view_user_age", userAge)
                intent.putExtra("key_profile_view_user_language", userLanguage)
                intent.putExtra("key_profile_view_user_verified", userVerified)
                intent.putExtra("key_profile_view_user_online", userOnline)
                startActivity(intent)
            }
        }
        adapter = historicAdapter
        historicAdapter.setLoadMoreListener(this)
        historicAdapter.setOnHistoricListener(object : HistoricAdapter.OnHistoricListener {
            // True only while the hosting activity exists and is not finishing; a null activity
            // gives false.
            override fun isVisible(): Boolean? = activity?.isFinishing == false
        })
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = historicAdapter
        // The adapter is passed in as the scroll listener's page callback.
        binding?.recyclerView?.addOnScrollListener(HistoricRecyclerScrollMoreListener(layoutManager, historicAdapter))
        binding?.refreshLayout?.setOnRefreshListener(HistoricFragmentCallback(this))
        permissionCameraAudio = PermissionCameraAudio(requireActivity(), requireContext())
        // Forwards the permission answers to the companion's onPermissionsResult.
        resultLauncherCameraAudio = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionsResult(this, results)
        }
        // The first page is loaded with loadMore false and no offset.
        loadHistoric(false, null)
    }

    // Listeners are cleared and the adapter is dropped along with the view, so late callbacks find
    // null and stop.
    override fun onDestroyView() {
        adapter?.clearListeners()
        adapter = null
        super.onDestroyView()
    }

    // The coin dialog and the permission helper outlive the view, so they are closed only when the
    // fragment itself is destroyed.
    override fun onDestroy() {
        dialogWithoutCoins?.dismiss()
        permissionCameraAudio?.release()
        permissionCameraAudio = null
        super.onDestroy()
    }

    /** [loadMore] false starts the list again; [offset] is the last loaded call's historic_id_offset. */
    fun loadHistoric(loadMore: Boolean, offset: String?) {
        // Returns quietly when detached, since there is no context to check the network or show a
        // dialog.
        val activity = activity ?: return
        if (!Internet.isNetworkAvailable(activity)) {
            // The spinner is stopped before the dialog shows, so the list does not stay stuck
            // refreshing.
            binding?.refreshLayout?.isRefreshing = false
            showNoInternetDialog(activity, DialogEventCallback(this, 2))
            return
        }
        binding?.refreshLayout?.isRefreshing = true
        // The cached local history supplies the user id. The offset is sent only when it is given,
        // so a null offset asks for the newest page.
        val cacheFlow = HistoricCacheFlow(presenter.userRepository.cache)
        val params = HashMap<String, Any?>()
        params["user_id"] = cacheFlow.historicCacheLocal.userId
        if (offset != null) params["historic_id_offset"] = offset
        // Throws if the shared Retrofit client was never set up, since the request cannot be built
        // without it.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // HistoricFetchMapper is used in three roles: flatMap on the reply, onErrorResumeNext on
        // failure, and retryWhen. The request runs on the IO scheduler, and the results arrive on
        // the main thread, where the views can be touched.
        val disposable = retrofit.create(ProfileApi::class.java).getHistoric(params)
            .flatMap(HistoricFetchMapper(cacheFlow, 0))
            .onErrorResumeNext(HistoricFetchMapper(cacheFlow, 1))
            .retryWhen(HistoricFetchMapper(cacheFlow, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(2, loadMore, presenter), ErrorConsumer(presenter, 1), ClickRunnable(presenter, 0))
        // Tracked with the presenter's other subscriptions instead of being held here.
        presenter.subscriptions.add(disposable)
    }

    /** The call request for the row whose call icon was tapped; the reply opens the call screen. */
    fun callSelectedUser() {
        // Without a selected row nothing is requested.
        val userId = adapter?.getSelectedUserId() ?: return
        presenter.fetchUser(userId, adapter?.getSelectedUserThumb())
    }

    // A first page clears the old rows before the new ones go in.
    fun showHistory(historics: List<Historic>) {
        emptyView()?.visibility = View.GONE
        adapter?.clearItems()
        appendHistory(historics)
    }

    fun appendHistory(historics: List<Historic>) {
        // A full page means more may follow. For example, with a page size of 20, a page of 20
        // rows keeps paging on and a page of 7 ends it.
        hasMore = historics.size >= presenter.pageSize
        adapter?.addItems(historics)
    }

    // Stops paging, so scrolling an empty list asks for nothing.
    fun showEmptyState() {
        adapter?.clearItems()
        hasMore = false
        emptyView()?.visibility = View.VISIBLE
    }

    private fun emptyView(): TextView? = view?.findViewById(R.id.historic_empty)

    // The page number is not used; only hasMore and the last row's offset decide.
    override fun onLoadMore(currentPage: Int) {
        if (hasMore) loadHistoric(true, adapter?.getLastHistoricIdOffset())
    }

    // Does nothing when detached. Otherwise the activity fills both of reportCallState's first two
    // places.
    fun openCallScreen(agoraIo: AgoraIo?, call: Call?, config: CallConfig?, coin: Coin?, historic: Historic?, story: Story?, user: User?) {
        val activity = activity ?: return
        reportCallState(activity, activity, user, config, agoraIo, historic, coin, call)
    }

    // Kept in a field so onDestroy can dismiss it if it is still showing. Only the CONTINUE answer
    // opens the coin store, passing coinsForMinute as key_coin_quantity.
    fun showDialogWithoutCoins(coinThumb: String?, coins: Int?, coinsForMinute: Int?) {
        val dialog = DialogWithoutCoins(requireContext())
        dialogWithoutCoins = dialog
        dialog.buildDialog { responseType ->
            if (responseType == DialogWithoutCoins.ResponseType.CONTINUE)
                startActivity(Intent(requireActivity(), CoinActivity::class.java).putExtra("key_coin_quantity", coinsForMinute))
        }
        dialog.loadThumb(coinThumb)
        dialog.setTitleCoins(coinsForMinute)
        dialog.setSubtitleCoinsPerMinute(coins)
        dialog.setCancelable(true)
        dialog.show()
    }

    // No toast is shown once the fragment is detached.
    fun showMessage(message: String?) {
        activity?.showToast(message)
    }

    // Any connection report stops the refresh spinner. The dialog shows only for INTERNET or
    // NETWORK, and only while attached.
    override fun onConnectionChanged(type: ConnectionType?, soc: Int?) {
        binding?.refreshLayout?.isRefreshing = false
        val activity = activity ?: return
        if (type == ConnectionType.INTERNET || type == ConnectionType.NETWORK) {
            showNoInternetDialog(activity, DialogEventCallback(this, 2))
        }
    }
}
