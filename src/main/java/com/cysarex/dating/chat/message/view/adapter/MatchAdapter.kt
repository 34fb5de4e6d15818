package com.cysarex.dating.chat.message.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.message.view.MatchRecyclerScrollMoreListener
import app.dispatch2.ClickDispatcher

import com.bumptech.glide.Glide

import jp.wasabeef.glide.transformations.BlurTransformation

import logging.AppLog

/**
 * An optional like header sits at adapter position 0 and matches follow it, so list index =
 * adapter position - getHeaderCount().
 */
class MatchAdapter(
    val itemClick: (String?, String?, Int?, String?, Boolean?, Boolean?, Int?, String, String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MatchRecyclerScrollMoreListener.OnLoadMoreListener {
    private var onMatchAdapterListener: OnMatchAdapterListener? = null
    private val TAG = "MatchAdapter"
    private val items = ArrayList<Match>()

    private var loadMoreListener: OnLoadMoreListener? = null
    private var topItem: Like? = null

    companion object {
        const val VIEW_TYPE_LIKE = 1
        const val VIEW_TYPE_MATCH = 2
    }

    interface OnLoadMoreListener {
        fun onLoadMoreMatches(page: Int)
    }

    interface OnMatchAdapterListener {
        fun isRead(): Boolean?
        fun onDataChanged()
    }

    override
    /**
     * Counts only matches, never the header.
     */
    fun getListSize() = items.size

    /**
     * Only the page number is forwarded; totalItemCount is ignored.
     */
    override fun onLoadMore(page: Int, totalItemCount: Int) {
        if (loadMoreListener != null) {
            loadMoreListener!!.onLoadMoreMatches(page)
        }
    }

    fun setOnMatchAdapterListener(onMatchAdapterListener: OnMatchAdapterListener) {
        this.onMatchAdapterListener = onMatchAdapterListener
    }

    fun setLoadMoreListener(
        loadMoreListener: OnLoadMoreListener?
    ) {
        this.loadMoreListener = loadMoreListener
    }

    // The like header occupies position 0 when present
    fun getHeaderCount() =
        if (topItem != null) {
            1
        } else {
            0
        }

    override fun getItemCount() = items.size + getHeaderCount()

    /**
     * 1 is VIEW_TYPE_LIKE and 2 is VIEW_TYPE_MATCH.
     */
    override fun getItemViewType(position: Int) =
        if (position == 0 && topItem != null) {
            1
        } else {
            2
        }

    /**
     * Only a non-null like is announced, as an insert at 0. A null value changes state without a
     * notification.
     */
    fun setTopItem(likeList: Like?) {
        topItem = likeList
        if (likeList != null) {
            notifyItemInserted(0)
        }
    }

    fun clearItems() {
        if (items.size > 0) {
            val size = items.size
            // Removes from the front each time, so the first match row, at getHeaderCount(), is
            // always the one removed. With a header and 3 items, position 1 is removed three
            // times.
            for (i in 0 until size) {
                items.removeAt(0)
                notifyItemRemoved(getHeaderCount())
            }
        }
    }

    // Drops surplus items from the front, then overwrites existing rows and appends the rest
    fun replaceItems(list: List<Match>) {
        val size = items.size
        for (i in 0 until size) {
            // Trims from the front until the sizes match. For example, 5 old and 3 new remove 2
            // rows, then rows 0..2 are overwritten.
            if (items.size > list.size && items.size > 0) {
                items.removeAt(0)
                notifyItemRemoved(getHeaderCount())
            }
        }
        val size3 = list.size
        for (i2 in 0 until size3) {
            val match = list[i2]
            if (items.size > i2) {
                items[i2] = match
                notifyItemChanged(getHeaderCount() + i2)
            } else {
                items.add(match)
                notifyItemInserted(getHeaderCount() + i2)
            }
        }
    }

    fun appendItems(list: List<Match>) {
        val size = items.size
        val size2 = list.size
        for (i in 0 until size2) {
            items.add(list[i])
        }
        // With a header and 4 items, appending 3 inserts at adapter positions 5..7.
        notifyItemRangeInserted(size + getHeaderCount(), list.size)
    }

    // Clears the unread counter of the given match and refreshes its row
    fun updateMatchRead(match: Match) {
        try {
            if (items.size > 0) {
                // Matching uses Match equality. An unmatched match changes nothing.
                val found = items.firstOrNull { it == match }
                val index = items.indexOf(found)
                // Changes the stored instance in place.
                found?.matchRead = 0
                if (found != null) {
                    items[index] = found
                    notifyItemChanged(index + getHeaderCount())
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and otherwise ignored.
            AppLog.logger.i(TAG, e.message.toString())
        }
    }

    fun clearTopItem() {
        if (topItem != null) {
            topItem = null
            notifyItemRemoved(0)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        if (viewType == 1) {
            MatchAdapterViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_message_like, viewGroup, false)
            )
        } else {
            MatchAdapterViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_message_match_list, viewGroup, false)
            )
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val matchAdapterViewHolder = holder as MatchAdapterViewHolder
        if (matchAdapterViewHolder.itemViewType != 1) {
            if (matchAdapterViewHolder.itemViewType == 2) {
                // Converts the adapter position to a list index past the header.
                val match = items[position - getHeaderCount()]
                AppLog.logger.i(TAG, "bind match $match")
                val imageView =
                    matchAdapterViewHolder.itemView.findViewById<ImageView>(
                        R.id.item_message_match_img_icon
                    )
                val textView =
                    matchAdapterViewHolder.itemView.findViewById<TextView>(
                        R.id.item_message_match_txt_name
                    )
                textView.text = match.user?.userName
                if (match.user?.userThumb != null) {
                    // Thumbnails are decoded at 64x64 in RGB_565 to keep bitmap memory small.
                    Glide.with(matchAdapterViewHolder.itemView.context)
                        .load(match.user!!.userThumb).override(64, 64)
                        .format(DecodeFormat.PREFER_RGB_565).into(imageView)
                } else {
                    Glide.with(matchAdapterViewHolder.itemView.context)
                        .load(match.user?.userThumb).override(64, 64)
                        .format(DecodeFormat.PREFER_RGB_565).into(imageView)
                }
                matchAdapterViewHolder.itemView.setOnClickListener(ClickDispatcher(8, this, match))
                val textView2 =
                    matchAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_message_match_txt_notification)
                // The badge shows only for unread counts above zero.
                if (match.matchRead > 0) {
                    textView2.visibility = View.VISIBLE
                    if (match.matchRead > 9) {
                        textView2.text = "9+"
                    } else {
                        textView2.text = "" + match.matchRead
                    }
                } else {
                    textView2.visibility = View.GONE
                }
            }
        } else {
            AppLog.logger.i(TAG, "like: $topItem")
            if (topItem != null) {
                val imageView2 =
                    matchAdapterViewHolder.itemView.findViewById<ImageView>(R.id.item_message_like_img_icon)
                val linearLayout =
                    matchAdapterViewHolder.itemView.findViewById<LinearLayout>(R.id.item_message_like_notification_view)
                val textView3 =
                    matchAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_message_like_notification_txt_number)
                val requestBuilder =
                    Glide.with(matchAdapterViewHolder.itemView.context).load(
                        topItem!!.user?.userThumb
                    ).centerCrop().format(
                        DecodeFormat.PREFER_RGB_565
                    )
                // Hidden likes are shown blurred
                if (!topItem!!.likeVisible) {
                    // The blur (radius 25, sampling 1) runs between the square crop and the circle
                    // crop.
                    requestBuilder.apply(
                        RequestOptions().transform(MultiTransformation(CenterCrop(), BlurTransformation(25, 1), CircleCrop()))
                    ).into(imageView2)
                } else {
                    requestBuilder.apply(
                        RequestOptions().transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    ).into(imageView2)
                }
                // The count badge is only ever made visible here, and only for a positive count.
                if (topItem!!.likeLikeCount > 0) {
                    linearLayout.visibility = View.VISIBLE
                    textView3.text = "" + topItem!!.likeLikeCount
                }
                // Tapping the header only notifies the listener, and does nothing without one.
                matchAdapterViewHolder.itemView.setOnClickListener { view: View? ->
                    onMatchAdapterListener?.let { it ->
                        it.onDataChanged()
                    }
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val imageView: ImageView? =
            (holder as MatchAdapterViewHolder).itemView.findViewById(
                R.id.item_message_match_img_icon
            )
        // The icon lookup is null when the layout lacks the match icon. A missing listener or a
        // null isRead() also skips clearing.
        if (imageView != null && onMatchAdapterListener?.isRead() == false) {
            Glide.with(holder.itemView.context).clear(imageView)
        }
    }

    inner class MatchAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
