package com.cysarex.dating.chat.historic.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for the next page of the call history once the last row becomes visible. */
class HistoricRecyclerScrollMoreListener(
    private val layoutManager: LinearLayoutManager,
    private val loadMoreListener: OnLoadMoreListener?
) : RecyclerView.OnScrollListener() {

    private var previousTotalItemCount = 0
    /** Starts true, so the first page arriving ends the initial load instead of asking for more. */
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val listener = loadMoreListener ?: return
        val totalItemCount = layoutManager.itemCount
        // The list was cleared (a refresh): paging starts again once rows arrive.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + 1 == totalItemCount) {
            listener.onLoadMore(listener.getCount(), totalItemCount)
            loading = true
        }
    }

    interface OnLoadMoreListener {
        /** The number of calls loaded so far. */
        fun getCount(): Int
        fun onLoadMore(currentPage: Int, totalItemsCount: Int)
    }
}
