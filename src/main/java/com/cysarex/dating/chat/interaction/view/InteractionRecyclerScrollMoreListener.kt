/*
 * Turns scroll events on a LinearLayoutManager list into page requests. When the last item comes
 * into view, it calls onLoadMore and then makes no further call until the item count grows again
 * or markLoadingComplete clears the flag.
 */
package com.cysarex.dating.chat.interaction.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for the next page once the last item of the list becomes visible. */
class InteractionRecyclerScrollMoreListener(private val layoutManager: LinearLayoutManager,
                                            private val loadMoreListener: OnLoadMoreListener?)
    : RecyclerView.OnScrollListener() {

    interface OnLoadMoreListener {
        fun getCurrentPage(): Int
        fun onLoadMore(page: Int, totalItemsCount: Int)
    }

    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {

        loadMoreListener?.let {
            val totalItemCount = layoutManager.itemCount
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            // A smaller count means the list was replaced, so the baseline follows it down; an
            // empty list also waits for the first growth.
            if (totalItemCount < previousTotalItemCount) {
                currentPage = 0
                previousTotalItemCount = totalItemCount
                if (totalItemCount == 0) loading = true
            }

            if (loading && totalItemCount > previousTotalItemCount) {
                loading = false
                previousTotalItemCount = totalItemCount
            }

            // Example: with 20 items and last visible position 19, 19 + 1 == 20 fires; the page
            // passed comes from the listener's getCurrentPage.
            if (!loading && lastVisibleItem + 1 == totalItemCount) {
                currentPage++
                it.onLoadMore(loadMoreListener.getCurrentPage(), totalItemCount)
                loading = true
            }
        }
    }

    fun markLoadingComplete() {
        loading = false
    }
}
