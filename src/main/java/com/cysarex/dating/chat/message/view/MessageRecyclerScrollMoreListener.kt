/*
 * Follows the same load-more rule as MessageChatRecyclerScrollMoreListener: it fires onLoadMore on
 * reaching the last position and then waits for the item count to grow, and resetLoading lets a
 * caller end that wait early.
 */
package com.cysarex.dating.chat.message.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * [RecyclerView.OnScrollListener] to detect if list is scrolled to the last visible item
 */
class MessageRecyclerScrollMoreListener(
    private val layoutManager: LinearLayoutManager,
    private val loadMoreListener: OnLoadMoreListener?
) : RecyclerView.OnScrollListener() {

    private var loading = true
    private var previousTotalItemCount = 0
    private var currentPage = 0

    /**
     * Clears the wait without a change in count, so the next scroll that reaches the end can
     * request again even if the previous load added nothing.
     */
    fun resetLoading() {
        loading = false
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        if (loadMoreListener == null) {
            return
        }
        val totalItemCount: Int = layoutManager.itemCount
        val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()

        // For example, with baseline 40 and count 10, the baseline becomes 10 and currentPage 0,
        // but a pending wait lasts until the count goes above 10.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItem + 1 == totalItemCount) {
            // The page number is read from the listener's currentPage property, not from this
            // class's counter.
            currentPage++
            loadMoreListener.onLoadMore(
                loadMoreListener.currentPage,
                totalItemCount
            )
            loading = true
        }
    }

    /**
     * Interface for load more event
     */
    interface OnLoadMoreListener {

        fun onLoadMore(page: Int, totalItemCount: Int)

        /**
         * @return current page number (needed for loading)
         */
        val currentPage: Int
    }
}
