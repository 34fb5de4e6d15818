/*
 * Shows who visited the user's profile in a two-column grid with pull to refresh and paging.
 * loadVisits shows the visits stored on the device first, then asks the presenter for the first
 * page, passing a flag that is true only when nothing was stored. A card tap opens the profile, or
 * for a locked card plays an ad or opens VIP. onRewardEarned updates the row and sends the ad view
 * through Retrofit. homeActivity, set in onAttach, supplies the user id, the level and the tab
 * switching.
 */
package com.cysarex.dating.chat.interaction.view

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentVisitBinding
import app.common.BaseBindingFragment
import app.common.LocalStorage
import app.data.DataSourceProvider
import app.dispatch.ResultDispatcher
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.player.PlayerBuilder
import app.ui.dialog.showToast
import chat.interaction.contract.VisitPresenterContract
import chat.interaction.contract.VisitView
import chat.interaction.presenter.VisitPresenter
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.ad.RewardedAdManager
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.enum_.VisitReadType
import com.cysarex.dating.chat.common.model.Visit
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.interaction.view.adapter.VisitAdapter
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.google.android.gms.ads.rewarded.RewardItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import local.LikeLocalSubscribe
import remote.LikeRemoteDataSource
import remote.LikeRemoteHandler
import request.RequestParams
import services.AppServices

/**
 * The visits page of the interaction tab: who visited the user's profile, in a grid. Like the
 * likes page, a locked visit is unlocked by a rewarded ad while unread, or by VIP once read.
 */
class VisitFragment : BaseBindingFragment<FragmentVisitBinding>(R.layout.fragment_visit, FragmentVisitBinding::bind),
    VisitView, VisitAdapter.OnLoadMoreListener {

    private lateinit var scrollMoreListener: InteractionRecyclerScrollMoreListener
    /**
     * Stays null outside HomeActivity, and every use goes through ?.
     */
    private var homeActivity: HomeActivity? = null
    /**
     * Set in setupObservers; setupViews and loadVisits rely on it.
     */
    lateinit var presenter: VisitPresenterContract
    private lateinit var adapter: VisitAdapter
    private lateinit var rewardedAdManager: RewardedAdManager

    override fun setupObservers() {
        presenter = VisitPresenter(this, DataSourceProvider(PlayerBuilder(AppServices(requireContext().applicationContext, 8))))
    }

    override fun setupViews() {
        // The ad manager takes its user id from HomeActivity, so the id is null outside it.
        rewardedAdManager = RewardedAdManager(requireContext(), getString(R.string.admob_app_id_rewarded_visits),
            homeActivity?.presenter?.userId)
        // A profile that can be viewed opens. A locked card with the NO_READ read type plays a
        // rewarded ad whose result goes to a ResultDispatcher; any other read type opens the VIP
        // screen.
        adapter = VisitAdapter { id, userName, userThumb, userAge, userLanguage, isVerified, isOnline, canViewProfile, _, readType, visit ->
            if (!canViewProfile) {
                if (readType == VisitReadType.NO_READ.type) {
                    // Without an id no ad is shown.
                    id?.let { rewardedAdManager.showAd(requireActivity(), ResultDispatcher(this, visit, it, 6), {}, {}) }
                } else {
                    startActivity(Intent(requireActivity(), VipActivity::class.java))
                }
            } else {
                requireActivity().openProfileView(id, userName, userThumb, userAge, userLanguage, isVerified, isOnline)
            }
        }
        val layoutManager = GridLayoutManager(requireContext(), 2)
        scrollMoreListener = InteractionRecyclerScrollMoreListener(layoutManager, adapter)
        binding?.visitRv?.layoutManager = layoutManager
        binding?.visitRv?.addOnScrollListener(scrollMoreListener)
        binding?.visitRv?.adapter = adapter
        adapter.setLoadMoreListener(this)
        // Pulling the list down asks the server for the first page again.
        binding?.refreshLayout?.setOnRefreshListener { presenter.loadVisits(false, false, null) }
        binding?.visitEmptyBtnFind?.setOnClickListener(VisitClickListener(this, 1))
        binding?.visitHeadlinePremiumBtn?.setOnClickListener(VisitClickListener(this, 0))
        loadVisits()
    }

    override fun getViewModel(): VisitPresenterContract = presenter

    /** The visits kept on the device are shown at once; then the first page is asked of the server. */
    fun loadVisits() {
        // Requires the presenter to be a VisitPresenter and its provider source a PlayerBuilder;
        // the casts throw otherwise.
        val visitPresenter = presenter as VisitPresenter
        val localDataSource = (visitPresenter.modelProvider.source as PlayerBuilder).build()
        // Stored visits are shown at once when there are any. The first argument is true only when
        // the store is empty: 0 stored visits gives loadVisits(true, false, null), and 5 gives
        // loadVisits(false, false, null). A read error also falls back to true.
        val disposable = Observable.create(LikeLocalSubscribe(localDataSource, 0))
            .subscribe({ kept ->
                @Suppress("UNCHECKED_CAST")
                if (kept.isNotEmpty()) showVisits(kept as List<Visit>)
                presenter.loadVisits(kept.isEmpty(), false, null)
            }, { presenter.loadVisits(true, false, null) })
        // Tracked in the presenter's disposables along with its other work.
        visitPresenter.disposables.add(disposable)
    }

    /**
     * Clears the grid before showing the empty view.
     */
    fun showEmpty() {
        adapter.clearItems()
        binding?.emptyView?.visibility = View.VISIBLE
    }

    fun showVisits(visits: List<Visit>) {
        binding?.emptyView?.visibility = View.GONE
        // Replaces the rows when any exist, otherwise appends them, then scrolls to the top.
        if (adapter.itemCount > 0) adapter.replaceItems(visits) else adapter.appendItems(visits)
        binding?.visitRv?.scrollToPosition(0)
        // Users without VIP are offered it above the list when the server asks for the headline.
        val level = homeActivity?.presenter?.userLevel
        // Shown only after the presenter has loaded and for a known level below 3. For example,
        // level 2 shows it, while level 3 or an unknown level hides it.
        val showHeadline = (presenter as VisitPresenter).loaded && level != null && level < 3
        binding?.visitHeadlinePremiumBtn?.visibility = if (showHeadline) View.VISIBLE else View.GONE
    }

    fun appendVisits(visits: List<Visit>) {
        binding?.emptyView?.visibility = View.GONE
        adapter.appendItems(visits)
    }

    /**
     * Switches Home to the match tab, titled with the app name. Nothing happens outside
     * HomeActivity.
     */
    fun selectMatchTab() {
        homeActivity?.selectNavItem(R.id.menu_bottom_match, getString(R.string.app_name))
    }

    override fun onLoadMore(page: Int) {
        // Asks for the next page only when the value reaches the page size. The spinner runs
        // during the request, and the adapter's last created offset marks where to continue.
        if (page >= (presenter as VisitPresenter).pageSize) {
            binding?.refreshLayout?.isRefreshing = true
            presenter.loadVisits(false, true, adapter.lastCreatedOffset)
        }
    }

    /**
     * Retrying from the dialog starts again from the stored visits, not just the server page.
     */
    override fun showConnectionDialog(connectionType: ConnectionType, notificationCount: Int?) {
        DialogConnection.show(requireActivity(), connectionType, notificationCount) {
            loadVisits()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            homeActivity = context
        }
    }

    override fun onDestroy() {
        // The adapter is unset if setupViews never ran; isInitialized avoids reading an unset
        // lateinit.
        if (::adapter.isInitialized) adapter.clearListeners()
        super.onDestroy()
    }

    companion object {

        /**
         * An advert watched for a locked visit: the row is shown unlocked, then the view is
         * reported to the server.
         */
        @JvmStatic
        fun onRewardEarned(fragment: VisitFragment, visit: Visit, id: String, rewardItem: RewardItem) {
            // The row is updated before the request, so it shows unlocked even if the report
            // fails.
            fragment.adapter.updateVisit(visit)
            val visitPresenter = fragment.presenter as VisitPresenter
            // Builds a remote source on the presenter's storage, cast to LocalStorage.
            val remoteDataSource = LikeRemoteDataSource((visitPresenter.modelProvider.source as PlayerBuilder).storage as LocalStorage)
            val params = HashMap<String, Any>()
            // Both the user's id and the visitor's id go into the params, and type marks this as a
            // visit.
            RequestParams.putUserIds(remoteDataSource.interactionCacheLocal, params, "user_id", "advert_user_id", id)
            params["type"] = "visit"
            // Throws if the shared Retrofit client was never set up.
            val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
            // The request runs on IO and the result on the main thread. A server message becomes a
            // toast only while the fragment is attached, and errors go to the presenter.
            val disposable = retrofit.create(ProfileApi::class.java).readAdvert(params)
                .flatMap(LikeRemoteHandler(remoteDataSource, 0))
                .onErrorResumeNext(LikeRemoteHandler(remoteDataSource, 1))
                .retryWhen(LikeRemoteHandler(remoteDataSource, 2))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> response.message?.let { m -> fragment.activity?.let { showToast(it, m) } } },
                    { error -> visitPresenter.handleError(error) })
            // Tracked in the presenter's disposables instead of being held by the fragment.
            visitPresenter.disposables.add(disposable)
        }
    }
}
