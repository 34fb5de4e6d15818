/*
 * Shows Photo thumbnails in a RecyclerView and reports a tap on a photo's card through itemClick,
 * passing the photo and its adapter position. A thumbnail is loaded with Glide when the photo has
 * an image; otherwise the view is cleared. An optional OnProfileViewPhotoListener reports whether
 * the host is attached. onViewRecycled cancels a view's image request only when a listener is set
 * and reports not attached. collectPhotos returns the held photos that have images.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Photo

import com.bumptech.glide.Glide

class ProfileViewPhotoAdapter(
    private val itemClick: (Photo, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: MutableList<Photo> = ArrayList()

    private var onProfileViewPhotoListener: OnProfileViewPhotoListener? = null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {
        return ProfileViewPhotoAdapterViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_photo_list,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (viewHolder as ProfileViewPhotoAdapterViewHolder).apply {
            val photo: Photo = items[position]
            val photoCardView: CardView = itemView.findViewById(R.id.item_photo_cv)
            val imgPhoto: ImageView = itemView.findViewById(R.id.item_photo_img_thumb)
            // Without an image any pending load is cancelled and the view is left empty.
            if (photo.photoImage != null) {
                Glide.with(itemView.context).load(photo.photoImage)
                    .into(imgPhoto)
            } else {
                Glide.with(itemView.context).clear(imgPhoto)
                imgPhoto.setImageDrawable(null)
            }
            // adapterPosition is read when the tap happens, not when the row is bound. So it
            // reflects the row's current place after later inserts, and it can be
            // RecyclerView.NO_POSITION if the row is being removed.
            photoCardView.setOnClickListener { itemClick.invoke(photo, adapterPosition) }
        }

    }

    /**
     * Appends after the existing photos and announces only the inserted range.
     */
    fun addItems(data: List<Photo>) {
        val startPosition = items.size
        for (i in data.indices) {
            items.add(data[i])
        }
        notifyItemRangeInserted(startPosition, data.size)
    }

    // Photos that have an image; the given photo, if it has one, comes first.
    fun collectPhotos(photo: Photo?): ArrayList<Photo> {
        val listPhotos = ArrayList<Photo>()
        for (item: Photo in items) {
            if (item.photoImage != null) {
                listPhotos.add(item)
            }
        }
        // Example: items A with an image, B without and C with, and a photo P with an image, give
        // [P, A, C]. P is inserted even if it is already among the items, so it can appear twice.
        if (photo != null) {
            if (photo.photoImage != null) listPhotos.add(0, photo)
        }
        return listPhotos
    }

    /**
     * With the listener gone, onViewRecycled no longer clears any image request.
     */
    fun clearListener() {
        onProfileViewPhotoListener = null
    }

    fun setOnProfileViewPhotoListener(onProfileViewPhotoListener: OnProfileViewPhotoListener) {
        this.onProfileViewPhotoListener = onProfileViewPhotoListener
    }

    inner class ProfileViewPhotoAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ProfileViewPhotoAdapterViewHolder).apply {
            // Both checks must pass before clearing. With no listener set, or while the listener
            // reports attached, the request is left running.
            val imgPhoto: ImageView? = itemView.findViewById(R.id.item_photo_img_thumb)
            // Cancels the image request of the recycled view
            if (imgPhoto != null) if (onProfileViewPhotoListener != null && onProfileViewPhotoListener?.isAttached() == false)
                Glide.with(itemView.context).clear(imgPhoto)
        }
    }

    interface OnProfileViewPhotoListener {
        fun isAttached(): Boolean
    }

}
