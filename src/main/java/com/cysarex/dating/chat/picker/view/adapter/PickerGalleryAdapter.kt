/*
 * Backs a picker grid built from a list of PickerGallery entries, picking one of three row layouts
 * from each row's position and the list size. getItemViewType decides the layout,
 * onCreateViewHolder inflates it by the same numbers, and onBindViewHolder either loads item.url
 * with Glide or wires a click. The list-changing methods edit the shared items list and send the
 * matching RecyclerView notifications themselves, so rows must change only through them. Folder
 * clicks and Glide clearing on recycle go through optional listeners that clearListeners drops,
 * while the itemClick lambda stays for the adapter's life.
 */
package com.cysarex.dating.chat.picker.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.PickerGallery
import com.bumptech.glide.Glide

class PickerGalleryAdapter(
    val itemClick: (PickerGallery) -> Unit
) : RecyclerView.Adapter<PickerGalleryAdapter.PickerGalleryAdapterViewHolder>() {

    private val TAG: String = "PickerGalleryAdapter"

    /**
     * Row data: row N always shows items[N], and its layout also depends on items.size.
     */
    private val items: MutableList<PickerGallery>
    /**
     * These three numbers must match the literals 300, 301 and 302 that onCreateViewHolder
     * inflates by.
     */
    private val VIEW_TYPE_PICKER_IMAGE_FULL = 300
    private val VIEW_TYPE_PICKER_FOLDER = 301
    private val VIEW_TYPE_PICKER_IMAGES = 302

    /**
     * Fired by folder rows; while null, a folder click does nothing.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Asked on recycle whether Glide may keep a row's image; while null, nothing is cleared.
     */
    private var onPickerGalleryListener: OnPickerGalleryListener? = null

    init {
        items = mutableListOf()
    }

    // The first position shows the selected image once more than two items exist
    override fun getItemViewType(position: Int): Int {
        // With three or more items the rows run full image, folder, then images; with one or two
        // items, row 0 and row 1 both use the folder layout.
        return when (position) {
            0 -> {
                if (items.size > 2) {
                    VIEW_TYPE_PICKER_IMAGE_FULL
                } else {
                    VIEW_TYPE_PICKER_FOLDER
                }
            }
            1 -> {
                VIEW_TYPE_PICKER_FOLDER
            }
            else -> {
                VIEW_TYPE_PICKER_IMAGES
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PickerGalleryAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Afterwards folder clicks are ignored and onViewRecycled clears no images, while image clicks
     * still reach itemClick.
     */
    fun clearListeners() {
        onPickerGalleryListener = null
        onClickListener = null
    }

    /**
     * Trims first, then overwrites. Example: 5 current items and 3 new ones remove row 0 twice,
     * then change rows 0 to 2 in place; 2 current items and 4 new ones change rows 0 and 1 and
     * insert rows 2 and 3. An empty itemList removes every row.
     */
    fun replaceItems(itemList: List<PickerGallery>) {
        val before = items.size
        for (i in 0 until before) {
            // The size check runs on every pass, so removal stops once the list is no longer than
            // the new one.
            if (items.size > itemList.size) {
                if (items.size > 0) {
                    items.removeAt(0)
                    notifyItemRemoved(0)
                }
            }
        }
        val after = items.size
        val addAfter = itemList.size
        for (i in 0 until addAfter) {
            val item = itemList[i]
            if (items.size > i) {
                items[i] = item
                notifyItemChanged(i)
            } else {
                items.add(item)
                notifyItemInserted(i)
            }
        }
    }

    /**
     * Needs at least one item; on an empty list the set call throws IndexOutOfBoundsException.
     */
    fun replaceFirstItem(item: PickerGallery) {
        items[0] = item
        notifyItemChanged(0)
    }

    /**
     * Always takes position 0, whatever the argument, and does nothing on an empty list.
     */
    fun removeFirstItem(i: Int) {
        if (items.size > 0) {
            if (items.size > 0) {
                items.removeAt(0)
                notifyItemRemoved(0)
                // The rows that move into positions 0 and 1 take those positions' layouts.
                notifyItemRangeChanged(0, minOf(2, items.size))
            }
        }
    }

    fun addItems(itemList: List<PickerGallery>) {
        val before = items.size
        for (s in itemList) {
            val item = s
            items.add(item)
        }
        val range = items.size
        // An empty itemList gives a count of 0. Example: 2 items plus 3 new ones insert 3 rows
        // starting at position 2.
        notifyItemRangeInserted(before, range - before)
        // Row 0 turns into the full image once more than two items exist.
        if (before in 1..2 && range > 2) notifyItemChanged(0)
    }

    fun setOnPickerGalleryListener(onPickerGalleryListener: OnPickerGalleryListener) {
        this.onPickerGalleryListener = onPickerGalleryListener
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnPickerGalleryListener {
        fun canRecycle(): Boolean
    }

    interface OnClickListener {
        fun onItemClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerGalleryAdapterViewHolder {
        val itemView: View = when (viewType) {
            300 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_picker_image_selected, parent, false) as View
            }
            301 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_picker_image_folder, parent, false) as View
            }
            302 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_picker_image, parent, false) as View
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
        return PickerGalleryAdapterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PickerGalleryAdapterViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Throws if position is outside items. The full-image row loads its picture but gets no
        // click listener.
        val item = items[position]
        when (viewType) {
            VIEW_TYPE_PICKER_IMAGE_FULL -> {
                val imageView = holder.itemView.findViewById<ImageView>(R.id.item_picker_gallery_image_selected)
                Glide.with(holder.itemView.context)
                    .asDrawable()
                    .load(item.url)
                    .into(imageView)
            }
            VIEW_TYPE_PICKER_FOLDER -> {
                // The listener field is read at click time, so a listener set or cleared after
                // binding still takes effect.
                holder.itemView.setOnClickListener {
                    onClickListener?.onItemClick()
                }
            }
            else -> {
                val imageView = holder.itemView.findViewById<ImageView>(R.id.item_picker_gallery_image)
                Glide.with(holder.itemView.context)
                    .asDrawable()
                    .load(item.url)
                    .into(imageView)
                // Captures this bind's item, so a rebound row reports its new item.
                holder.itemView.setOnClickListener { itemClick.invoke(item) }
            }
        }
    }

    override fun onViewRecycled(holder: PickerGalleryAdapterViewHolder) {
        // Each layout holds at most one of the two image ids, so the other lookup returns null and
        // is skipped. An image is cleared only when a listener exists and its canRecycle returns
        // false.
        var imageView = holder.itemView.findViewById<ImageView>(R.id.item_picker_gallery_image_selected)
        if (imageView != null) {
            val listener = onPickerGalleryListener
            if (listener != null && !listener.canRecycle()) {
                Glide.with(imageView.context)
                    .clear(imageView)
            }
        }
        imageView = holder.itemView.findViewById<ImageView>(R.id.item_picker_gallery_image)
        if (imageView != null) {
            val listener = onPickerGalleryListener
            if (listener != null && !listener.canRecycle()) {
                Glide.with(imageView.context)
                    .clear(imageView)
            }
        }
    }
}
