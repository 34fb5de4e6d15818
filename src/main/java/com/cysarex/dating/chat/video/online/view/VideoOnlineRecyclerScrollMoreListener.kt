/*
 * Watches scrolling over a grid and asks its listener for more items once the last item becomes
 * visible. It keeps the item count seen at the last load and a loading flag, so only one request
 * goes out until the count rises above the stored value or finishLoading is called.
 */
package com.cysarex.dating.chat.video.online.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/*
 * Listens for when the user has scrolled to the bottom of the RecyclerView, so the app can load some more data to append.
 */
class VideoOnlineRecyclerScrollMoreListener(private val layoutManager: GridLayoutManager, private val loadMoreListener: OnLoadMoreListener?) :
    RecyclerView.OnScrollListener() {
    /**
     * Item count when the last load arrived; a smaller count means the list was reset.
     */
    private var previousTotalItemCount = 0
    private var loading = true
    private var currentPage = 0

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        if(loadMoreListener == null) {
            return
        }
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // A shrinking list, such as one cleared by a refresh, resets the counters, and an empty
        // list sets loading so nothing triggers until items arrive.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // Growth means the pending load arrived: going from 20 to 40 items clears loading and
        // stores 40.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // With 40 items, seeing position 39 sends one request, and loading then blocks more until
        // the count changes.
        if (!loading && lastVisibleItemPosition + 1 == totalItemCount) {
            currentPage++
            loadMoreListener.onLoadMore(loadMoreListener.currentPage, totalItemCount)
            loading = true
        }
    }

    fun finishLoading() {
        loading = false
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int, totalItemCount: Int)
        val currentPage: Int
    }


}
