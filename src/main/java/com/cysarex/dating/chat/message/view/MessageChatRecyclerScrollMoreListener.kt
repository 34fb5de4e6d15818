/*
 * Scroll listener that asks an OnLoadMoreListener for more items when the last position becomes
 * visible, then waits until the item count grows before it can ask again.
 */
package com.cysarex.dating.chat.message.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MessageChatRecyclerScrollMoreListener(
    private val layoutManager: LinearLayoutManager,
    private val loadMoreListener: OnLoadMoreListener?
) : RecyclerView.OnScrollListener() {

    private var loading = true
    private var previousTotalItemCount = 0
    private var currentPage = 0

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        if (loadMoreListener == null) {
            return
        }
        val totalItemCount: Int = layoutManager.itemCount
        val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()

        // If the list shrank, the baseline drops to the new count; the wait is forced back on only
        // when the list is empty.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // Example: with baseline 0, 20 items arrive, so the wait clears and the baseline becomes
        // 20; then seeing position 19 fires onLoadMore with 20 and starts waiting again.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItem + 1 == totalItemCount) {
            // The page passed on comes from the listener's getCurrentPage, not from currentPage.
            currentPage++
            loadMoreListener.onLoadMore(
                loadMoreListener.getCurrentPage(),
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
         * @return current page number
         */
        fun getCurrentPage(): Int
    }
}
