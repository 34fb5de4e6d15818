/*
 * Shows a paged list of likes in a RecyclerView, with a blurred photo and no age for each like
 * that isn't visible yet. Data comes in through appendItems or replaceItems. The scroll listener
 * calls onLoadMore, which forwards the page to loadMoreListener, and getCurrentPage reports the
 * item count back to it. Taps go to LikeItemClickListener, while bindLike hands a like's fields to
 * itemClick. onViewRecycled asks onLikeListener whether to clear a row's photo, and clearListeners
 * drops both listeners.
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
import com.cysarex.dating.chat.common.enum_.LikeReadType
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.interaction.view.InteractionRecyclerScrollMoreListener
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation

class LikeAdapter(private val itemClick: ItemClickHandler<Like>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),InteractionRecyclerScrollMoreListener.OnLoadMoreListener  {

    interface OnLikeListener {
        fun isIconShown(): Boolean?
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int)
    }

    private val TAG = LikeAdapter::class.java.simpleName
    private var items: MutableList<Like> = ArrayList()
    private var loadMoreListener: OnLoadMoreListener? = null

    private var onLikeListener: OnLikeListener? = null

    override fun getItemCount(): Int {
        return items.count()
    }

    /**
     * Adds data after the current items and reports one inserted range that starts at the old
     * size. For example, 20 items plus 10 new ones gives positions 20..29. An empty list reports a
     * range of length zero.
     */
    fun appendItems(data: List<Like>) {
        val startPos = items.count()
        for (item in data) {
            items.add(item)
        }
        notifyItemRangeInserted(startPos, data.size)
    }

    /**
     * Removes items from the front one at a time and notifies each removal at position 0, so every
     * notification matches the list as it stands at that moment. An empty list does nothing.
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
     * Returns likeCreatedOffset of the last item. It is null when the list is empty or that field
     * is null.
     */
    val lastCreatedOffset: String? get() = if (items.size > 0) items.lastOrNull()?.likeCreatedOffset else null


    fun clearListeners() {
        loadMoreListener = null
        onLikeListener = null
    }

    /**
     * Only page reaches loadMoreListener and totalItemsCount is dropped. Nothing happens if no
     * listener is set or after clearListeners.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        loadMoreListener?.onLoadMore(page)
    }

    fun setLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun setOnLikeListener(listener: OnLikeListener) {
        onLikeListener = listener
    }

    /**
     * Makes the list match data in two passes. The first pass removes rows from the front while
     * the list is longer than data, so 5 items and 3 new ones remove two front rows. The second
     * pass overwrites each existing position with a change notice and appends past the end with an
     * insert notice. For example, 2 items and 4 new ones give two changes and two inserts.
     */
    fun replaceItems(data: List<Like>) {
        for (i in 0 until items.size) {
            if (items.size > data.size) {
                if (items.size > 0) {
                    items.removeAt(0)
                    notifyItemRemoved(0)
                }
            }
        }

        val startPost = items.size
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
     * Finds the first item equal to obj by ==, puts in its place a copy with likeVisible true and
     * likeRead 0, and rebinds that row. A null obj or no match changes nothing.
     */
    fun updateLikeItem(obj: Like?) {
        if (obj == null) return
        val itemPosition = items.indexOfFirst {
            it == obj
        }
        if (itemPosition != -1) {
            items[itemPosition] = obj.copy(likeVisible = true, likeRead = 0)
            notifyItemChanged(itemPosition)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterViewHolder = holder as LikeAdapterViewHolder
        val obj: Like = items[position]
        val userVisibility = (holder.itemView.findViewById(R.id.item_like_txt_name) as TextView)
        val adVisibility = (holder.itemView.findViewById(R.id.item_like_img_icon_lock) as ImageView)
        val btnShowAd = holder.itemView.findViewById(R.id.item_like_btn_show_ad) as MaterialButton
        // Shows name and age by default; a like that isn't visible shows the name alone.
        userVisibility.text =
            holder.itemView.context.getString(R.string.name_and_age, obj.user?.userName, obj.user?.userAge)
        if (!obj.likeVisible) userVisibility.text = obj.user?.userName

        btnShowAd.visibility = if (obj.likeRead == LikeReadType.NO_READ.type) View.VISIBLE else View.GONE

        // The ad button is shown only for a like that is not visible and whose likeRead equals
        // NO_READ; in every other case it is gone.
        btnShowAd.visibility =
            if (!obj.likeVisible && obj.likeRead == LikeReadType.NO_READ.type) View.VISIBLE else View.GONE

        val imageIcon = holder.itemView.findViewById(R.id.item_like_img_icon) as ImageView

        val thumbUrl = obj.user?.userThumb
        // Loads the user's thumbnail, or the default drawable when there is no thumbnail, decoded
        // as RGB_565.
        var glideRequest = if (thumbUrl != null)
            Glide.with(holder.itemView.context).load(thumbUrl).format(DecodeFormat.PREFER_RGB_565)
        else
            Glide.with(holder.itemView.context).load(R.drawable.thumb_default)
                .format(DecodeFormat.PREFER_RGB_565)

        // a like that is not visible yet shows a blurred photo and a lock icon
        if (!obj.likeVisible) {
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

        val uterCityVisibility = holder.itemView.findViewById(R.id.item_like_txt_city) as TextView
        uterCityVisibility.text = obj.user?.userCity
        val createdAtVisibility = holder.itemView.findViewById(R.id.item_like_txt_date) as TextView
        // The date text is null when createdAt is null; otherwise DateFormatter also gets the
        // localized word for yesterday.
        createdAtVisibility.text = obj.createdAt?.let {
            DateFormatter.formatChatTime(
                it,
                holder.itemView.context.getString(R.string.yesterday)
            )
        }
        val checkedVisibility = holder.itemView.findViewById(R.id.item_like_img_checked) as ImageView
        val onlineVisibility = holder.itemView.findViewById(R.id.item_like_img_online) as ImageView
        checkedVisibility.visibility = if (obj.user?.userVerified == true) View.VISIBLE else View.GONE
        // The visibility is reset first because a recycled row may have been hidden. The dot is a
        // filled circle for an online user, an oval for a visible like whose user isn't online,
        // and hidden otherwise.
        onlineVisibility.visibility = View.VISIBLE
        when {
            obj.user?.userOnline == true -> {
                onlineVisibility.setImageResource(R.drawable.ic_circle_1)
            }
            obj.likeVisible -> {
                onlineVisibility.setImageResource(R.drawable.ic_shape_oval)
            }
            else -> {
                onlineVisibility.visibility = View.GONE
            }
        }
        // The lock is made visible above only for hidden likes; hiding it here for visible ones
        // keeps a recycled row from showing a stale lock.
        if (obj.likeVisible) {
            adVisibility.visibility = View.GONE
        }

        // The ad button and the whole row each get a LikeItemClickListener. The holder and the
        // like are passed in opposite orders, which selects different constructors.
        btnShowAd.setOnClickListener(
            LikeItemClickListener(
                holder, obj
            )
        )
        holder.itemView.setOnClickListener(
            LikeItemClickListener(
                obj, holder
            )
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LikeAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_like_list, parent, false)
        )
    }

    /**
     * Clears Glide's load on the row photo only when onLikeListener is set and isIconShown returns
     * false; null or true keeps the image.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val adapterViewHolder = holder as LikeAdapterViewHolder
        val icon: ImageView? = holder.itemView.findViewById(R.id.item_like_img_icon)
        if (icon != null && onLikeListener != null) {
            if (onLikeListener!!.isIconShown() == false)
                Glide.with(holder.itemView.context).clear(icon)
        }
    }

    inner class LikeAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Passes the user's fields, the visibility, the visible time, the read state and the like
         * itself to itemClick. Each user field is null when user is null.
         */
        fun bindLike(like: Like) {

            itemClick.invoke(
                like.user?.userId,
                like.user?.userName,
                like.user?.userThumb,
                like.user?.userAge,
                like.user?.userLanguage,
                like.user?.userVerified,
                like.user?.userOnline,
                like.likeVisible,like.likeVisibleTime,
                like.likeRead,
                like
            )

        }
    }

    companion object {
        const val TYPE_DEFAULT = 0
    }

    /**
     * Returns the number of loaded items rather than a page index.
     */
    override fun getCurrentPage(): Int = items.size
}
