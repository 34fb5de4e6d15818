/*
 * Shows the nearby-user list with offset-based paging through a NearbyPresenter. onCreate wires
 * the adapter to this activity for load-more and row callbacks, attaches the scroll listener over
 * the adapter, and then asks for offset 0 if the network is up. showNearbyList, appendNearbyList
 * and showEmptyView replace, extend or empty the list, and each of them sets hasMore, which gates
 * every later page request. showLoading and onConnectionChanged drive the progress indicator and
 * the no-internet dialog.
 */
package com.cysarex.dating.chat.nearby.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ConnectionListener
import app.nearby.NearbyPresenter
import app.session.SessionContext
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.match.view.MatchProfileLauncher
import com.cysarex.dating.chat.nearby.view.adapter.NearbyAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.CircularProgressIndicator
import services.AppServices

/**
 * The users near the signed-in one (opened from the match tab's menu), paged as the list scrolls;
 * a row opens that user's profile.
 */
class NearbyActivity : AppCompatActivity(), ConnectionListener, NearbyAdapter.OnLoadMoreListener,
    NearbyAdapter.OnNearbyListener {

    private lateinit var presenter: NearbyPresenter
    private lateinit var adapter: NearbyAdapter
    private lateinit var emptyView: TextView
    private lateinit var progress: CircularProgressIndicator

    /** False once a page came back shorter than the page size: the list is complete. */
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby)
        findViewById<MaterialToolbar>(R.id.nearby_toolbar).setNavigationOnClickListener { finish() }
        emptyView = findViewById(R.id.nearby_empty)
        progress = findViewById(R.id.nearby_progress)
        val list = findViewById<RecyclerView>(R.id.nearby_rv)
        val layoutManager = LinearLayoutManager(this)
        // Tapping a row opens that user's profile through this launcher.
        adapter = NearbyAdapter(MatchProfileLauncher(this, 2))
        adapter.setLoadMoreListener(this)
        adapter.setOnNearbyListener(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Scrolling to the last row asks the adapter for the next page.
        list.addOnScrollListener(NearbyRecyclerScrollMoreListener(layoutManager, adapter))

        presenter = NearbyPresenter(this, SessionContext(AppServices(applicationContext), 0))
        loadNearby()
    }

    override fun onDestroy() {
        // Drops the adapter's references to this activity before the presenter is torn down.
        adapter.clearListeners()
        presenter.onDestroy()
        super.onDestroy()
    }

    fun loadNearby() {
        if (Internet.isNetworkAvailable(this)) {
            // The first page starts at offset 0 with false. Later pages go through onLoadMore and
            // pass true instead.
            presenter.loadNearby(0, false)
        } else {
            showNoInternetDialog(this, DialogEventCallback(this, 7))
        }
    }

    override fun onLoadMore(currentPage: Int) {
        // Once a short or empty page has come back, scrolling to the end sends no more requests.
        if (hasMore) presenter.loadNearby(currentPage, true)
    }

    fun showLoading(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showEmptyView() {
        // Clearing hasMore makes onLoadMore ignore the next scroll-triggered request.
        adapter.clearItems()
        hasMore = false
        emptyView.visibility = View.VISIBLE
    }

    fun showNearbyList(users: List<Any?>) {
        emptyView.visibility = View.GONE
        // The list is cleared first, so a reload replaces the rows instead of adding to them.
        adapter.clearItems()
        appendNearbyList(users)
    }

    fun appendNearbyList(users: List<Any?>) {
        // Measured against the presenter's page size before filtering. With a page size of 20, a
        // page of 20 keeps paging going and a page of 12 ends it. Only User entries become rows.
        hasMore = users.size >= presenter.pageSize
        adapter.addItems(users.filterIsInstance<User>())
    }

    override fun isVisible(): Boolean? = !isFinishing

    override fun onConnectionChanged(type: ConnectionType?, soc: Int?) {
        showLoading(false)
        // Any other connection type only stops the progress indicator.
        if (type == ConnectionType.INTERNET || type == ConnectionType.NETWORK) {
            showNoInternetDialog(this, DialogEventCallback(this, 7))
        }
    }
}
