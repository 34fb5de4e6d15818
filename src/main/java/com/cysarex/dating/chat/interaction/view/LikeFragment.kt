/*
 * Shows the likes the user received in a two-column grid, driven by a LikePresenter2 created in
 * setupObservers. setupViews wires the adapter, the scroll pager and the refresh control, then
 * loadLikes reads likes from local storage through an Rx observable whose consumers feed the
 * presenter. The presenter fills the grid through showLikes, appendLikes or showEmptyState, and
 * onLoadMore asks it for further pages starting at adapter.lastCreatedOffset. Tapping a like opens
 * the profile when it can be viewed; otherwise an unread like offers a rewarded ad that unlocks
 * it, and a read one opens the VIP screen. Both subscriptions made here are added to the
 * presenter's disposables.
 */
package com.cysarex.dating.chat.interaction.view

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.rewarded.RewardItem
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.ad.RewardedAdManager
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.enum_.LikeReadType
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogVipInteraction
import app.binding.FragmentLikeBinding
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.interaction.view.adapter.LikeAdapter
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import app.common.BaseBindingFragment
import app.common.LocalStorage
import chat.interaction.contract.LikeFragmentView
import chat.interaction.contract.LikePresenterContract
import services.AppServices
import app.data.DataSourceProvider
import ext.setLoading
import home.HomePresenter
import chat.interaction.presenter.LikePresenter2
import interaction.LikePresenterAction
import interaction.LikePresenterConsumer
import local.LikeLocalSubscribe
import logging.AppLog
import app.network.HttpClientHolder
import app.network.ProfileApi
import remote.LikeRemoteDataSource
import remote.LikeRemoteHandler
import app.player.PlayerBuilder
import request.RequestParams
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LikeFragment : BaseBindingFragment<FragmentLikeBinding>(R.layout.fragment_like, FragmentLikeBinding::bind), LikeFragmentView, LikeAdapter.OnLoadMoreListener, LikeAdapter.OnLikeListener {

    private lateinit var interactionRecyclerScrollMoreListener: InteractionRecyclerScrollMoreListener
    private lateinit var homeActivity: HomeActivity
    lateinit var presenter: LikePresenterContract
    private lateinit var adapter: LikeAdapter
    private lateinit var rewardedAdManager: RewardedAdManager
    private var dialogVipInteraction: DialogVipInteraction? = null

    override fun setupObservers() {
        // setupViews, loadLikes and every getViewModel cast read this presenter, so it must be
        // assigned before they run.
        presenter = LikePresenter2(this, DataSourceProvider(PlayerBuilder(AppServices(requireContext().applicationContext, 7))))
    }

    override fun setupViews() {
        // homeActivity is set only in onAttach when the host is a HomeActivity; under any other
        // host this lateinit read throws, as does the cast if its presenter is not a
        // HomePresenter.
        rewardedAdManager = RewardedAdManager(requireContext(), getString(R.string.admob_app_id_rewarded_likes), (homeActivity.presenter as HomePresenter).userId)
        // Callbacks of clicks on item like
        adapter = LikeAdapter { id, userName, userThumb, userAge, userNationality, isVerified, isOnline, canViewProfile, visibleTime, readType, like ->
            AppLog.logger.i("LikeFragment", "like: $like")
            // A like that cannot be viewed stays locked. Only an unread one can be unlocked by
            // watching an ad, while a read one sends the user to the VIP screen.
            if (!canViewProfile) {
                // Generate rewarded fullscreen ad
                if (readType == LikeReadType.NO_READ.type) {
                    // The ad's dismiss and failure callbacks are empty, so only an earned reward
                    // changes anything.
                    rewardedAdManager.showAd(requireActivity(), { rewardItem: RewardItem -> onRewardEarned(this, like, id, rewardItem) }, {}, {})
                } else {
                    startActivity(Intent(requireActivity(), VipActivity::class.java))
                }
            } else {
                // The profile screen receives the tapped like's data under these keys, so it can
                // show the user without fetching them first.
                val intent = Intent(requireActivity(), ProfileViewActivity::class.java)
                intent.putExtra("key_profile_view_user_id", id)
                intent.putExtra("key_profile_view_user_name", userName)
                intent.putExtra("key_profile_view_user_thumb", userThumb)
                intent.putExtra("key_profile_view_user_age", userAge)
                intent.putExtra("key_profile_view_user_language", userNationality)
                intent.putExtra("key_profile_view_user_verified", isVerified)
                intent.putExtra("key_profile_view_user_online", isOnline)
                startActivity(intent)
            }
        }
        // GridLayoutManager extends LinearLayoutManager, so the scroll listener can find the last
        // visible position across both columns.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        // The adapter is passed as the scroll listener's OnLoadMoreListener, so reaching the end
        // of the grid goes through the adapter, which reports back through onLoadMore below.
        interactionRecyclerScrollMoreListener = InteractionRecyclerScrollMoreListener(layoutManager, adapter)
        binding?.likeRv?.layoutManager = layoutManager
        binding?.likeRv?.addOnScrollListener(interactionRecyclerScrollMoreListener)
        binding?.likeRv?.setRecycledViewPool(RecyclerView.RecycledViewPool())
        binding?.likeRv?.setHasFixedSize(true)
        binding?.likeRv?.adapter = adapter
        adapter.setLoadMoreListener(this)
        adapter.setOnLikeListener(this)
        binding?.likeProgressSrl?.let { activity }
        // A pull to refresh fetches nothing here. It only clears the loading flags so that the
        // next scroll to the end can ask for a page again.
        binding?.likeProgressSrl?.setOnRefreshListener {
            getViewModel().setLoading(false)
            interactionRecyclerScrollMoreListener.markLoadingComplete()
        }
        loadLikes()
        // The empty-state button switches the home screen to the match tab.
        binding?.likeEmptyBtnFind?.setOnClickListener {
            homeActivity.selectNavItem(R.id.menu_bottom_match, getString(R.string.app_name))
        }
        homeActivity.requestNotificationPermission(false)
    }

    override fun getViewModel(): LikePresenterContract {
        return presenter
    }

    /** Displays the empty state */
    fun showEmptyState() {
        adapter.clearItems()
        binding?.likeEmpty?.visibility = View.VISIBLE
    }

    /** Displays a list of items */
    fun showLikes(itens: List<Like>) {
        binding?.likeEmpty?.visibility = View.GONE
        // An adapter that already holds rows has them replaced, while an empty one is filled by
        // appending. Either way the grid then jumps back to the top.
        if (adapter.itemCount > 0) adapter.replaceItems(itens) else adapter.appendItems(itens)
        binding?.likeRv?.scrollToPosition(0)
        if (itens.isNullOrEmpty()) return
        // The premium headline is shown only after the presenter reports loaded, when userLevel is
        // below 3 and getUserGenre returns 4; otherwise it is left as it was.
        if((getViewModel() as LikePresenter2).loaded) {
            if ((homeActivity.presenter as HomePresenter).userLevel < 3 && (homeActivity.presenter as HomePresenter).getUserGenre() == 4) {
                binding?.likeHeadlinePremium?.visibility = View.VISIBLE
                binding?.likeHeadlinePremiumTitle?.text = getString(R.string.see_who_liked_your_profile)
                binding?.likeHeadlinePremiumSubtitle?.text = getString(R.string.the_faster_you_like_back_the_greater_the_chances_of_unforgettable_connections_and_conversations)
                binding?.likeHeadlinePremiumBtn?.visibility = View.VISIBLE
                binding?.likeHeadlinePremiumBtn?.text = getString(R.string.reveal_your_likes)
                binding?.likeHeadlinePremiumBtn?.setOnClickListener { startActivity(Intent(requireActivity(), VipActivity::class.java)) }
            }
        }
    }

    /** Load more */
    fun appendLikes(itens: List<Like>) {
        binding?.likeEmpty?.visibility = View.GONE
        adapter.appendItems(itens)
    }

    fun loadLikes() {
        val likePresenter = getViewModel() as LikePresenter2
        val localDataSource = (likePresenter.modelProvider.source as PlayerBuilder).likeLocalDataSource()
        // Without subscribeOn, the local read runs on the calling thread during subscribe.
        val observable = Observable.create(LikeLocalSubscribe(localDataSource, 1))
        // The two consumers handle emitted items and errors, and the presenter's disposables own
        // the subscription's lifetime.
        val disposable = observable.subscribe(LikePresenterConsumer(likePresenter, 3), LikePresenterConsumer(likePresenter, 4))
        likePresenter.disposables.add(disposable)
    }

    override fun onLoadMore(page: Int) {
        // A page is requested only when page reaches pageSize. Example: with pageSize 20, page 20
        // shows the spinner and loads from lastCreatedOffset, while page 19 does nothing.
        val shouldLoadMore = page >= (getViewModel() as LikePresenter2).pageSize
        if (shouldLoadMore) {
            binding?.likeProgressSrl?.isRefreshing = true
            (getViewModel() as LikePresenter2).loadLikes(false, true, adapter.lastCreatedOffset)
        }
    }

    override fun isIconShown(): Boolean? {
        // Null when the fragment is detached from its activity.
        return activity?.isDestroyed
    }

    /** Displays the connection dialog */
    override fun showConnectionDialog(connectionType: ConnectionType, notificationCount: Int?) {
        // The dialog's callback retries by reloading likes from local storage.
        DialogConnection.show(requireActivity(), connectionType, notificationCount) {
            loadLikes()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            homeActivity = context
        }
    }

    override fun onDestroy() {
        dialogVipInteraction?.cancelAlertDialog()
        dialogVipInteraction?.onDestroy()
        dialogVipInteraction = null
        // Clearing the adapter's listeners means no callback into this fragment is left after it
        // is destroyed.
        adapter.clearListeners()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_PAGE = 0

        /**
         * An advert watched for a locked like: the row is shown unlocked, then the view is
         * reported to the server.
         */
        @JvmStatic
        fun onRewardEarned(fragment: LikeFragment, like: Like, id: String?, rewardItem: RewardItem) {
            with(fragment) {
                // The row is unlocked right away, before the server call and whatever it returns.
                adapter.updateLikeItem(like)
                if (id != null) {
                    val likePresenter = getViewModel() as LikePresenter2
                    val remoteDataSource = LikeRemoteDataSource((likePresenter.modelProvider.source as PlayerBuilder).storage as LocalStorage)
                    val params = HashMap<String, Any>()
                    // The request carries the current user's id and the advertised user's id, with
                    // type set to like.
                    RequestParams.putUserIds(remoteDataSource.interactionCacheLocal, params, "user_id", "advert_user_id", id)
                    params["type"] = "like"
                    // Throws if no Retrofit instance has been set up, so no request is built
                    // without an HTTP client.
                    val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
                    // The response is handled by three LikeRemoteHandler modes: a flatMap over the
                    // result, a fallback on error and a retry policy.
                    val request = retrofit.create(ProfileApi::class.java).readAdvert(params)
                        .flatMap(LikeRemoteHandler(remoteDataSource, 0))
                        .onErrorResumeNext(LikeRemoteHandler(remoteDataSource, 1))
                        .retryWhen(LikeRemoteHandler(remoteDataSource, 2))
                    // The request runs on the io scheduler, and its results reach the presenter's
                    // consumers on the main thread.
                    val disposable = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LikePresenterConsumer(likePresenter, 0), LikePresenterConsumer(likePresenter, 1), LikePresenterAction())
                    likePresenter.disposables.add(disposable)
                }
                // Logs the reward's amount and type, whether or not an id was present.
                AppLog.logger.i("LikeFragment", "Usuário recebeu ${rewardItem.amount} ${rewardItem.type}")
            }
        }
    }
}
