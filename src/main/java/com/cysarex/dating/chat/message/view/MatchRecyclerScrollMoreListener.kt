package com.cysarex.dating.chat.message.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * [RecyclerView.OnScrollListener] of the horizontal match row: once its last item shows, asks
 * for the next page, passing the number of matches already listed as the offset.
 */
class MatchRecyclerScrollMoreListener(
    private val layoutManager: LinearLayoutManager,
    private val adapter: OnLoadMoreListener?
) : RecyclerView.OnScrollListener() {

    private var loading = true
    private var previousTotalItemCount = 0

    /** Starts over, as for a list loaded again from its first page. */
    fun resetState() {
        loading = true
        previousTotalItemCount = 0
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        if (adapter == null) return
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        // a page arrived: the next one may be asked for
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItem + 1 == totalItemCount) {
            adapter.onLoadMore(adapter.getListSize(), totalItemCount)
            loading = true
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int, totalItemCount: Int)

        /** The number of matches listed, the offset of the next page. */
        fun getListSize(): Int
    }
}
