/*
 * Lists the profiles the user liked in a two-column grid with pull to refresh and paging. onCreate
 * builds the LikePresenter and the adapter, wires the grid, scroll listener and refresh, then
 * loads the first page through loadLikes, which hands the request straight to the presenter.
 * showLoading, showEmpty, showLikes and appendLikes update the screen. onLoadMore asks for the
 * next page from the adapter's last created offset only when its value reaches the page size.
 */
package com.cysarex.dating.chat.interaction.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.ConnectionListener
import app.data.DataSourceProvider
import app.player.PlayerBuilder
import app.ui.dialog.showNoInternetDialog
import chat.interaction.presenter.LikePresenter
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.interaction.view.adapter.LikeAdapter
import com.google.android.material.appbar.MaterialToolbar
import services.AppServices

/** The likes the user sent, opened from the profile tab: a grid of the liked profiles. */
class ILikeActivity : AppCompatActivity(), ConnectionListener, LikeAdapter.OnLoadMoreListener {

    private lateinit var presenter: LikePresenter
    private lateinit var adapter: LikeAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_i_like)
        findViewById<MaterialToolbar>(R.id.i_like_toolbar).setNavigationOnClickListener { finish() }
        refreshLayout = findViewById(R.id.i_like_progress_srl)
        emptyText = findViewById(R.id.i_like_empty)
        presenter = LikePresenter(this, DataSourceProvider(PlayerBuilder(AppServices(applicationContext, 9))))
        // Only the first seven callback values are used; a tap on any card opens that profile.
        adapter = LikeAdapter { id, userName, userThumb, userAge, userLanguage, isVerified, isOnline, _, _, _, _ ->
            openProfileView(id, userName, userThumb, userAge, userLanguage, isVerified, isOnline)
        }
        val layoutManager = GridLayoutManager(this, 2)
        val list = findViewById<RecyclerView>(R.id.i_like_rv)
        list.layoutManager = layoutManager
        // The adapter also serves as the scroll listener's page callback.
        list.addOnScrollListener(InteractionRecyclerScrollMoreListener(layoutManager, adapter))
        list.adapter = adapter
        adapter.setLoadMoreListener(this)
        // A refresh starts again from the first page with no offset.
        refreshLayout.setOnRefreshListener { loadLikes(false, null) }
        loadLikes(false, null)
    }

    /** [append] false loads the first page; true the page older than [created]. */
    fun loadLikes(append: Boolean, created: String?) {
        presenter.loadLikes(append, created)
    }

    override fun onLoadMore(page: Int) {
        // A value below the presenter's page size asks for nothing. For example, 12 against a page
        // size of 20 ends paging.
        if (page >= presenter.pageSize) loadLikes(true, adapter.lastCreatedOffset)
    }

    fun showLoading(loading: Boolean) {
        refreshLayout.isRefreshing = loading
    }

    /**
     * Clears the grid before showing the empty text.
     */
    fun showEmpty() {
        adapter.clearItems()
        emptyText.visibility = View.VISIBLE
    }

    fun showLikes(likes: List<Like>) {
        emptyText.visibility = View.GONE
        // A grid that already holds rows is replaced; an empty one is filled by appending.
        if (adapter.itemCount > 0) adapter.replaceItems(likes) else adapter.appendItems(likes)
    }

    fun appendLikes(likes: List<Like>) {
        adapter.appendItems(likes)
    }

    /** Without internet (state 2 means it is back) the dialog offers to try again: type 3 reloads, or closes the screen. */
    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) showNoInternetDialog(this, DialogEventCallback(this, 3))
    }

    /**
     * Releases the presenter first, then the adapter's listeners, before the activity is torn
     * down.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        adapter.clearListeners()
        super.onDestroy()
    }
}
