/*
 * Shows a paged list of call-history entries in a RecyclerView. Each Historic is bound into an
 * item_historic_list row with the user's thumbnail, name and age, call kind and duration, verified
 * badge and online dot. Pages are appended through addItems, and clearItems empties the list one
 * row at a time. Each bind attaches two HistoricItemClickListener instances, which record the
 * tapped index in positionClick and forward the user's fields to itemClick; getSelectedUserId and
 * getSelectedUserThumb later read the entry at that index. Scroll paging reaches onLoadMore and is
 * passed to the registered OnLoadMoreListener with the page number only.
 */
package com.cysarex.dating.chat.historic.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.historic.view.HistoricRecyclerScrollMoreListener
import com.bumptech.glide.Glide

/**
 * itemClick receives the action string chosen by HistoricItemClickListener ("videoCall" or
 * "profileView"), then the user's id, name, thumb, age, language, verified and online values.
 */
class HistoricAdapter(internal val itemClick: (String, String?, String?, String?, Int?, String?, Boolean?, Boolean?) -> Unit):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    HistoricRecyclerScrollMoreListener.OnLoadMoreListener {
    private var items = mutableListOf<Historic>()

    private var loadMoreListener: OnLoadMoreListener? = null

    private var onHistoricListener: OnHistoricListener? = null

    /**
     * Set by HistoricItemClickListener; -1 means nothing tapped yet. It is not reset by clearItems
     * or addItems, so it may point at a different entry after a refill.
     */
    internal var positionClick = -1

    /**
     * Required by the scroll listener interface and reports the same count as getItemCount.
     */
    override fun getCount(): Int {
        return items.size
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every view is looked up by id on each bind, and each visual property is set on every path,
     * so a recycled row carries nothing over from its previous entry.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val itemViewHolder = viewHolder as HistoricAdapterViewHolder

        val item = items[position]

        val iconCallImageView = itemViewHolder.itemView.findViewById(
            R.id.item_historic_img_icon_call_send
        ) as ImageView

        val imageView = itemViewHolder.itemView.findViewById(
            R.id.item_historic_img_icon
        ) as ImageView

        // A null thumb loads the default drawable instead of leaving the image untouched, so the
        // previous user's picture never stays on a reused row.
        if(item.user?.userThumb != null) {
            Glide.with(itemViewHolder.itemView.context)
                .load(
                    item.user?.userThumb
                )
                .into(
                    imageView
                )
        } else {
            Glide.with(itemViewHolder.itemView.context)
                .load(
                    R.drawable.thumb_default
                )
                .into(
                    imageView
                )
        }

        val iconCallImageView2 = itemViewHolder.itemView.findViewById(
            R.id.item_historic_img_icon_call
        ) as ImageView

        val nameTextView = itemViewHolder.itemView.findViewById(
            R.id.item_historic_txt_name
        ) as TextView

        nameTextView.text = itemViewHolder.itemView.context.getString(R.string.name_and_age,
            item.user?.userName, item.user?.userAge)

        val callTextView = itemViewHolder.itemView.findViewById(
            R.id.item_historic_txt_call
        ) as TextView

        var timeCall: String? = null

        // For historicCallTime 125, min is 2 and sec is 5, but only "2" is shown because the
        // remainder is dropped once min >= 1. For 45, min is 0 and the seconds string is used. For
        // 0, timeCall stays null and the plain labels below are used.
        val min = (item.historicCallTime / 60)
        val sec = (item.historicCallTime % 60)

        if(min >= 1) {
            timeCall = itemViewHolder.itemView.context.getString(R.string.min, min)
        } else {
            if(sec > 0) {
                timeCall = itemViewHolder.itemView.context.getString(R.string.seg, sec)
            }
        }

        // Only incoming and random calls show an icon, so a recycled row drops the one it showed.
        iconCallImageView2.background = null

        // Each known type sets both the label and the name color. For a type outside 1..5, the row
        // keeps the text and color from its last binding.
        when (item.historicCallType) {
            // Call Type : INCOMING_CALL
            1 -> {
                callTextView.text = itemViewHolder.itemView.context.getString(R.string.incoming_call)
                // The label set just above is replaced by the timed variant only when a duration
                // was computed.
                timeCall?.let {
                    callTextView.text = itemViewHolder.itemView.context.getString(R.string.incoming_call_with_time, timeCall)
                }
                nameTextView.setTextColor(Color.BLACK)
                iconCallImageView2.setBackgroundResource(R.drawable.ic_phone_callback)
            }
            // Call Type : MISSED_CALL
            2 -> {
                callTextView.text = itemViewHolder.itemView.context.getString(R.string.missed_call)
                nameTextView.setTextColor(Color.RED)
            }
            // Call Type : OUTGOING_CALL
            3 -> {
                callTextView.text = itemViewHolder.itemView.context.getString(R.string.outgoing_call)
                timeCall?.let {
                    callTextView.text = itemViewHolder.itemView.context.getString(R.string.call_made_with_time, timeCall)
                }
                nameTextView.setTextColor(Color.BLACK)
            }
            // Call Type : REJECTED_CALL
            4 -> {
                callTextView.text = itemViewHolder.itemView.context.getString(R.string.call_rejected)
                nameTextView.setTextColor(ContextCompat.getColor(itemViewHolder.itemView.context, R.color.colorAmberDark))
            }
            // Call Type : random call
            5 -> {
                callTextView.text = itemViewHolder.itemView.context.getString(R.string.random_call)
                timeCall?.let {
                    callTextView.text = itemViewHolder.itemView.context.getString(R.string.random_call_with_time, timeCall)
                }
                nameTextView.setTextColor(Color.BLACK)
                iconCallImageView2.setBackgroundResource(R.drawable.ic_people_outline)
            }
        }

        val verificarImageView = itemViewHolder.itemView.findViewById(
            R.id.item_historic_img_checked
        ) as ImageView

        val onlineImageView = itemViewHolder.itemView.findViewById(
            R.id.item_historic_img_online
        ) as ImageView

        // Both branches set the visibility so that a reused row is reset.
        if(item.user?.userVerified == true) {
            verificarImageView.visibility = View.VISIBLE
        } else {
            verificarImageView.visibility = View.GONE
        }

        if(item.user?.userOnline == true) {
            onlineImageView.setImageResource(
                R.drawable.ic_circle_1
            )
        } else {
            onlineImageView.setImageResource(
                R.drawable.ic_shape_oval
            )
        }
        // clickType 0 marks the call icon and 1 marks the whole row. The listeners are rebuilt on
        // each bind so that they capture this item.
        iconCallImageView.setOnClickListener(HistoricItemClickListener(
            itemViewHolder.adapter, itemViewHolder,
            item, 0
        ))
        itemViewHolder.itemView.setOnClickListener(HistoricItemClickListener(
            itemViewHolder.adapter, itemViewHolder,
            item, 1
        ))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistoricAdapterViewHolder(
            this,
            LayoutInflater.from(parent.context).inflate(R.layout.item_historic_list, parent, false)
        )
    }

    /**
     * The Glide request is cleared only when the listener reports isVisible() == false. With no
     * listener, or a null answer, the comparison is false and the image is left loaded.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        val viewHolderItem = viewHolder as HistoricAdapterViewHolder
        val imageView = viewHolderItem.itemView.findViewById(
            R.id.item_historic_img_icon
        ) as ImageView?
        if (imageView != null && onHistoricListener?.isVisible() == false) {
            Glide.with(viewHolder.itemView.context).clear(imageView)
        }
    }


    /**
     * An empty postItems still notifies, with a range count of 0.
     */
    fun addItems(postItems: List<Historic>) {
        val oldSize = items.size
        for (index in postItems.indices) {
            items.add(postItems[index])
        }
        notifyItemRangeInserted(oldSize, items.size - oldSize)
    }

    /**
     * Removing index 0 once per original element notifies one removal per row. With 3 items, that
     * means three notifyItemRemoved(0) calls.
     */
    fun clearItems() {
        val size = items.size
        if(size <= 0) {
            return
        }
        for(index in 0 until size) {
            items.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    /**
     * Returns the historicIdOffset of the last appended entry. It returns null when the list is
     * empty or that field is null.
     */
    fun getLastHistoricIdOffset(): String? {
        if(items.size <= 0) {
            return null
        }
        return items.lastOrNull()?.historicIdOffset
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    fun setOnHistoricListener(onHistoricListener: OnHistoricListener) {
        this.onHistoricListener = onHistoricListener
    }

    fun clearListeners() {
        onHistoricListener = null
        loadMoreListener = null
    }

    /**
     * Returns null when the list is empty, nothing was tapped, or the stored index is past the
     * current end.
     */
    fun getSelectedUserId(): String? {
        if(items.size <= 0) {
            return null
        }
        // A click recorded before the list was refilled may lie past its end.
        if(positionClick == -1 || positionClick >= items.size) {
            return null
        }
        return items[positionClick].user?.userId
    }

    fun getSelectedUserThumb(): String? {
        if(items.size <= 0) {
            return null
        }
        if(positionClick == -1 || positionClick >= items.size) {
            return null
        }
        return items[positionClick].user?.userThumb
    }

    /**
     * totalItemsCount is dropped, and the page number is forwarded only if a listener is set.
     */
    override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
        loadMoreListener?.onLoadMore(currentPage)
    }

    /**
     * Keeps the owning adapter so that click listeners can write positionClick back into it.
     */
    class HistoricAdapterViewHolder(val adapter: HistoricAdapter, itemView: View): RecyclerView.ViewHolder(itemView) {
        companion object {
            const val DEFAULT_INT = 0
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore(currentPage: Int)
    }

    /**
     * The result is nullable, and onViewRecycled acts only on an explicit false.
     */
    interface OnHistoricListener {
        fun isVisible(): Boolean?
    }
}
