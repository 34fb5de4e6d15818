/*
 * Shows a paged list of visits in a RecyclerView, blurring the photo and hiding the age of each
 * visit that isn't visible yet. appendItems adds a page at the end, and replaceItems reshapes the
 * list to new data with per-row notices. The scroll listener triggers onLoadMore, which passes the
 * page to loadMoreListener, and getCurrentPage reports the item count. Row and ad-button taps go
 * to VisitItemClickListener, while bindVisit hands a visit's fields to itemClick.
 */
package com.cysarex.dating.chat.interaction.view.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import callback.ItemClickHandler
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.VisitReadType
import com.cysarex.dating.chat.common.model.Visit
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.interaction.view.InteractionRecyclerScrollMoreListener
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation

class VisitAdapter(private val itemClick: ItemClickHandler<Visit>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), InteractionRecyclerScrollMoreListener.OnLoadMoreListener {

    interface OnVisitListener {
        fun isIconShown(): Boolean?
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int)
    }

    private var items: MutableList<Visit> = ArrayList()
    private var loadMoreListener: OnLoadMoreListener? = null

    private var onVisitListener: OnVisitListener? = null

    override fun getItemCount(): Int {
        return items.count()
    }

    /**
     * Appends data and reports a single inserted range starting at the old size. For example, 15
     * items plus 5 new ones gives positions 15..19. An empty list reports a range of length zero.
     */
    fun appendItems(data: List<Visit>) {
        val startPos = items.count()
        for (item in data) {
            items.add(item)
        }
        notifyItemRangeInserted(startPos, data.size)
    }

    /**
     * Removes from the front one row at a time with a removal notice at position 0 each time,
     * keeping every notice consistent with the list. An empty list does nothing.
     */
    fun clearItems() {
        val size: Int = items.size
        if (size > 0) {
            for (i in 0 until size) {
                items.removeAt(0)
                notifyItemRemoved(0)
            }
        }

    }

    /**
     * Returns visitCreatedOffset of the last visit. It is null for an empty list or when that
     * field is null.
     */
    val lastCreatedOffset: String? get() = if (items.size > 0) items.lastOrNull()?.visitCreatedOffset else null


    fun clearListeners() {
        onVisitListener = null
        loadMoreListener = null
    }

    /**
     * Forwards only page to loadMoreListener and ignores totalItemsCount. It does nothing when no
     * listener is set.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        loadMoreListener?.onLoadMore(page)
    }

    fun setLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    /**
     * The first pass trims from the front while the list is longer than data, so 6 items and 2 new
     * ones remove four front rows. The second pass overwrites existing positions with change
     * notices and appends the rest with insert notices. For example, 1 item and 3 new ones give
     * one change and two inserts.
     */
    fun replaceItems(data: List<Visit>) {
        for (i in 0 until items.size) {
            items.apply {
                if (items.size > data.size) {
                    if (items.size > 0) {
                        items.removeAt(0)
                        notifyItemRemoved(0)
                    }
                }
            }
        }

        val startPos = items.size
        for (i in data.indices) {
            val source = data[i]

            if (items.size > i) {
                items[i] = source
                notifyItemChanged(i)
            } else {
                items.add(source)
                notifyItemInserted(items.size - 1)
            }

        }
    }

    /**
     * Replaces the first visit equal to obj by == with a copy that has visitVisible true and
     * visitRead 0, then rebinds that row. A null obj or no match leaves the list as it is.
     */
    fun updateVisit(obj: Visit?) {
        if (obj == null) return
        val itemPosition = items.indexOfFirst {
            it == obj
        }
        if (itemPosition != -1) {
            items[itemPosition] = obj.copy(visitVisible = true, visitRead = 0)
            notifyItemChanged(itemPosition)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterViewHolder = holder as VisitsAdapterViewHolder
        val obj: Visit = items[position]
        val userVisibility = (holder.itemView.findViewById(R.id.item_visit_txt_name) as TextView)
        val adVisibility = (holder.itemView.findViewById(R.id.item_visit_img_icon_lock) as ImageView)
        val btnShowAd = holder.itemView.findViewById(R.id.item_visit_btn_show_ad) as MaterialButton
        // Shows name and age by default; a visit that isn't visible shows only the name.
        userVisibility.text = holder.itemView.context.getString(
            R.string.name_and_age,
            obj.user?.userName, obj.user?.userAge
        )
        if (!obj.visitVisible) userVisibility.text = obj.user?.userName

        btnShowAd.visibility = if (obj.visitRead == VisitReadType.NO_READ.type)
            View.VISIBLE
        else
            View.GONE

        // The ad button is visible only when the visit is not visible and visitRead equals
        // NO_READ; otherwise it is gone.
        btnShowAd.visibility =
            if (!obj.visitVisible && obj.visitRead == VisitReadType.NO_READ.type)
                View.VISIBLE
            else
                View.GONE

        val imageIcon = holder.itemView.findViewById(R.id.item_visit_img_icon) as ImageView

        val thumbUrl = obj.user?.userThumb
        // Uses the user's thumbnail, or the default drawable when it is null, decoded as RGB_565.
        var glideRequest = if (thumbUrl != null)
            Glide.with(holder.itemView.context).load(thumbUrl).format(DecodeFormat.PREFER_RGB_565)
        else
            Glide.with(holder.itemView.context).load(R.drawable.thumb_default)
                .format(DecodeFormat.PREFER_RGB_565)

        // a visit that is not visible yet shows a blurred photo and a lock icon
        if (!obj.visitVisible) {
            glideRequest = glideRequest.apply(
                RequestOptions().transform(
                    BlurTransformation(
                        35, 3
                    )
                )
            )
            adVisibility.visibility = View.VISIBLE
        }

        glideRequest.into(imageIcon)

        val uterCityVisibility = holder.itemView.findViewById(R.id.item_visit_txt_city) as TextView
        uterCityVisibility.text = obj.user?.userCity
        val createdAtVisibility = holder.itemView.findViewById(R.id.item_visit_txt_date) as TextView
        // The date text is null when createdAt is null; otherwise it is formatted with the
        // localized word for yesterday.
        createdAtVisibility.text = obj.createdAt?.let {
            DateFormatter.formatChatTime(
                it,
                holder.itemView.context.getString(R.string.yesterday)
            )
        }
        val checkedVisibility = holder.itemView.findViewById(R.id.item_visit_img_checked) as ImageView
        val onlineVisibility = holder.itemView.findViewById(R.id.item_visit_img_online) as ImageView
        checkedVisibility.visibility = if (obj.user?.userVerified == true) View.VISIBLE else View.GONE
        // Made visible first because a recycled row may have been hidden. The dot is a filled
        // circle when the user is online, an oval for a visible visit with an offline user, and
        // gone otherwise.
        onlineVisibility.visibility = View.VISIBLE
        when {
            obj.user?.userOnline == true -> {
                onlineVisibility.setImageResource(R.drawable.ic_circle_1)
            }
            obj.visitVisible -> {
                onlineVisibility.setImageResource(R.drawable.ic_shape_oval)
            }
            else -> {
                onlineVisibility.visibility = View.GONE
            }
        }
        // The lock is only turned on above for hidden visits, so it is turned off here for visible
        // ones to clear a stale lock from a recycled row.
        if (obj.visitVisible) {
            adVisibility.visibility = View.GONE
        }

        // The ad button and the whole row each get a VisitItemClickListener. The holder and the
        // visit are passed in opposite orders, which selects different constructors.
        btnShowAd.setOnClickListener(
            VisitItemClickListener(
                holder, obj
            )
        )
        holder.itemView.setOnClickListener(
            VisitItemClickListener(
                obj, holder
            )
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VisitsAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_visit_list, parent, false)
        )
    }

    /**
     * Clears the Glide load on the row photo only when onVisitListener is non-null and its
     * isIconShown returns false.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val adapterViewHolder = holder as VisitsAdapterViewHolder
        val icon: ImageView? = holder.itemView.findViewById(R.id.item_visit_img_icon)
        if (icon != null && onVisitListener != null) {
            if (onVisitListener!!.isIconShown() == false)
                Glide.with(holder.itemView.context).clear(icon)
        }
    }

    inner class VisitsAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sends the user's fields, the visibility, the visible time, the read state and the visit
         * itself to itemClick. The user fields are null when user is null.
         */
        fun bindVisit(msg: Visit) {

            itemClick.invoke(
                msg.user?.userId,
                msg.user?.userName,
                msg.user?.userThumb,
                msg.user?.userAge,
                msg.user?.userLanguage,
                msg.user?.userVerified,
                msg.user?.userOnline,
                msg.visitVisible,
                msg.visitVisibleTime,
                msg.visitRead,
                msg
            )

        }
    }

    companion object {
        const val TYPE_DEFAULT = 0
    }

    /**
     * Reports the number of loaded visits, not a page index.
     */
    override fun getCurrentPage(): Int = items.size
}
