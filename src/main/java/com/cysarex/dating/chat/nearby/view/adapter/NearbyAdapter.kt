/*
 * Feeds a RecyclerView with a growing list of nearby users. Pages are appended through addItems,
 * and each row shows a thumbnail, name and age, location, and verified and online markers. A
 * scroll listener calls loadMore, which passes the page index on to the registered
 * OnLoadMoreListener. Listeners stay held until clearListeners, and the OnNearbyListener's
 * visibility answer decides whether recycled rows drop their image loads.
 */
package com.cysarex.dating.chat.nearby.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ClickDispatcher
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.LocationFormatter
import com.cysarex.dating.chat.nearby.view.NearbyRecyclerScrollMoreListener
import com.bumptech.glide.Glide

class NearbyAdapter(
    val itemClick: (String?, String?, String?, Int, String?, Boolean, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    NearbyRecyclerScrollMoreListener.OnLoadMoreListener {
    private var items: MutableList<User> = ArrayList()
    private var loadMoreListener: OnLoadMoreListener? = null
    private var onNearbyListener: OnNearbyListener? = null

    /**
     * Reports the number of loaded users rather than a page count.
     */
    override val currentPage: Int
        get() = items.size

    override fun getItemCount(): Int = items.size

    fun addItems(postItems: List<User>) {
        // New rows start at the old size, so with 5 users loaded and 3 added, rows 5 to 7 are
        // announced as inserted; an empty list announces 0 rows.
        val i = items.size
        for (item in postItems) {
            items.add(item)
        }
        notifyItemRangeInserted(i, postItems.size)
    }

    /**
     * Only the page index is forwarded; totalItemsCount is dropped, and nothing is sent while no
     * listener is set.
     */
    override fun loadMore(pageIndex: Int, totalItemsCount: Int) {
        loadMoreListener?.onLoadMore(pageIndex)
    }

    fun clearItems() {
        if (items.size > 0) {
            val size = items.size
            // Each pass removes the head, so the next item shifts to position 0; 3 users give
            // three removals, each at 0, each notified separately.
            for (index in 0..<size) {
                items.removeAt(0)
                notifyItemRemoved(0)
            }
        }
    }

    /**
     * Afterwards loadMore does nothing and recycled rows never clear their images.
     */
    fun clearListeners() {
        onNearbyListener = null
        loadMoreListener = null
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    fun setOnNearbyListener(onNearbyListener: OnNearbyListener) {
        this.onNearbyListener = onNearbyListener
    }

    // Cancels the thumbnail load only when the listener reports the list as not visible.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // This cast holds because onCreateViewHolder only ever makes NearbyAdapterViewHolder.
        val viewHolder = holder as NearbyAdapterViewHolder
        val imageView = viewHolder.itemView.findViewById<ImageView>(R.id.item_nearby_img_thumb)

        imageView?.let { imgView ->
            onNearbyListener?.let {
                // A null answer or a missing listener leaves the load running, because null
                // compared with false is not equal.
                if (it.isVisible() == false) {
                    Glide.with(imgView.context).clear(imgView)
                }
            }
        }

    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NearbyAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_nearby_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as NearbyAdapterViewHolder
        val item = items[position]
        Glide.with(viewHolder.itemView.context)
            .load(item.userThumb)
            .into(
                viewHolder.itemView.findViewById<ImageView>(R.id.item_nearby_img_thumb)
            )
        viewHolder.itemView.findViewById<TextView>(R.id.item_nearby_txt_name)
            .text = viewHolder.itemView.context.getString(
            R.string.name_and_age,
            item.userName,
            item.userAge
        )
        val txtLocation = viewHolder.itemView.findViewById<TextView>(R.id.item_nearby_txt_location)
        val imgCheck = viewHolder.itemView.findViewById<ImageView>(R.id.item_nearby_img_check)
        val imgOnline = viewHolder.itemView.findViewById<ImageView>(R.id.item_nearby_img_online)

        val city = item.userCity
        val state = item.userState
        val country = item.userCountry

        LocationFormatter.setLocationText(txtLocation, city, state, country)

        // Both branches set the marker, since a recycled row still shows the previous user's
        // state.
        if (item.userVerified){
            imgCheck.visibility = View.VISIBLE
            imgCheck.setImageResource(R.drawable.ic_verification)
        } else
            imgCheck.visibility = View.GONE

        if (item.userOnline) {
            imgOnline.setImageResource(R.drawable.ic_circle_1)
        } else {
            imgOnline.setImageResource(R.drawable.ic_shape_oval)
        }

        // A new listener is set on each bind, so a click carries this row's user rather than the
        // user from an earlier binding of the reused view.
        viewHolder.itemView.setOnClickListener(ClickDispatcher(11, this, item))
    }

    inner class NearbyAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnLoadMoreListener {
        fun onLoadMore(currentPage: Int)
    }

    interface OnNearbyListener {
        fun isVisible(): Boolean?
    }
}
