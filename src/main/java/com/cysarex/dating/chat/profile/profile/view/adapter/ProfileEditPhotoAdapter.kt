/*
 * Shows a grid of photo slots for profile editing, where slot 0 serves as the main-photo slot and
 * an empty slot shows an add button instead of an image. Callers seed the slots with addItems,
 * then fill empty ones with placePhoto or rearrangePhotos. Both match a photo to a slot only when
 * they agree on whether it is main, and resetPhoto empties a slot again. getPhotosWithImage and
 * isMainPhotoSet read back the filled state, and a tap hands the view holder and its photo to
 * itemClick.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Photo
import logging.AppLog

class ProfileEditPhotoAdapter(private val itemClick: (RecyclerView.ViewHolder, Photo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    private val TAG = ProfileEditPhotoAdapter::class.java.simpleName
    private val items: MutableList<Photo>
    private val TYPE_FULL = 1
    private val TYPE_HALF = 2
    private val TYPE_QUARTER = 3

    class ProfileEditPhotoAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            val DEFAULT_VIEW_TYPE = 0
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(items: List<Photo>) {
        val previousDataSize = this.items.size
        for (item in items) {
            this.items += item
        }
        notifyItemRangeInserted(previousDataSize, this.items.size - previousDataSize)
    }

    /**
     * Slot 0 goes back to an empty main placeholder and any other slot to an empty Photo, so the
     * first slot keeps its main marker after a reset.
     */
    fun resetPhoto(position: Int) {
        if (items.size > 0)
        {
            val item =
                if (position == 0) {
                    Photo(photoMain = 1)
                } else {
                    Photo()
                }

            items[position] = item
            notifyItemChanged(position)
        }
    }

    /**
     * Returns the filled slots in slot order, skipping empty ones.
     */
    fun getPhotosWithImage():ArrayList<Photo>{

        var retrunItems = ArrayList<Photo>()

        items.forEach { item ->
            if (item.photoImage != null) {
                retrunItems.add(item)
            }
        }

        return retrunItems
    }

    fun isMainPhotoSet(): Boolean {
        // Checks the first slot only, which must be both filled and marked main.
        return items.size > 0 && items[0].photoImage != null && items[0].photoMain == 1
    }

    fun placePhoto(position: Int, photo: Photo) {

        AppLog.logger.info(TAG, "photo: $photo position: $position")

        if (items.size > 0) {
            // Takes the first empty slot whose main flag agrees with the photo's flag, then stops.
            // When no slot fits, the photo is not placed.
            for (i in items.indices) {
                val item: Photo = items[i]

                if (photo.photoMain == 1 && item.photoImage == null && item.photoMain == 1) {
                    items[i] = photo
                    notifyItemChanged(i)
                    break
                }
                if (photo.photoMain != 1 && item.photoImage == null && item.photoMain != 1) {
                    items[i] = photo
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    fun rearrangePhotos(photos: List<Photo>) {
        // When the list has no main photo, slot 0 is left for one and photos fill from slot 1, so
        // slot i takes photos[i - 1]. When the list has a main photo, slot i takes photos[i].
        val isPhotoMain: Photo? = photos.find { it.photoMain == 1 }

        AppLog.logger.info(TAG, "isPhotoMain: $isPhotoMain")
        AppLog.logger.info(TAG, "photos: $photos")

        for (i in items.indices) {
            val item: Photo = items[i]
            AppLog.logger.info(TAG, "i: $i")
            if (isPhotoMain == null && i == 0) {
                continue
            }
            AppLog.logger.info(TAG, "a: $i")
            // Example with no main photo, two photos and four slots: slot 0 is skipped, slots 1
            // and 2 take photos 0 and 1, and at slot 3 the check 3 > 2 ends the loop.
            if (i > photos.size) {
                break
            }
            AppLog.logger.info(TAG, "bb: $i")
            val photo: Photo? = photos.getOrNull(if (isPhotoMain == null) i - 1 else i)
            if (photo == null) {
                break
            }
            // A filled slot, or one whose main flag disagrees, is skipped without shifting the
            // index, so that slot's photo is not placed anywhere else.
            if (photo.photoMain == 1 && item.photoImage == null && item.photoMain == 1) {
                items[i] = photo
                notifyItemChanged(i)
            }
            else if (photo.photoMain != 1 && item.photoImage == null && item.photoMain != 1) {
                items[i] = photo
                notifyItemChanged(i)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val privateHolder = holder as ProfileEditPhotoAdapterViewHolder
        val item = items.get(position)

        var cardView =
            holder.itemView.findViewById<CardView>(R.id.item_profile_edit_photo_list_view)
        var imageView =
            holder.itemView.findViewById<ImageView>(R.id.item_profile_edit_photo_list_img_thumb)
        var imageButton =
            holder.itemView.findViewById<ImageButton>(R.id.item_profile_edit_photo_list_imgb_thumb)
        var txtMain =
            holder.itemView.findViewById<TextView>(R.id.item_profile_edit_photo_list_txt_main)


        if (item.photoMain != null && item.photoMain == 1) {
            txtMain.visibility = View.VISIBLE
        } else {
            txtMain.visibility = View.GONE
        }


        if (item.photoImage != null) {
            Glide.with(holder.itemView.context).load(item.photoImage).into(imageView)
            imageButton.visibility = View.GONE
        } else {
            imageButton.visibility = View.VISIBLE
            // Clearing the Glide target for an empty slot stops a recycled view from showing the
            // previous slot's image.
            if (imageView != null) {
                Glide.with(holder.itemView.context).clear(imageView)
            }
        }
        holder.itemView.setOnClickListener { itemClick(privateHolder, item) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_profile_edit_photo_list, parent, false)
        return ProfileEditPhotoAdapterViewHolder(view)
    }

    init {
        items = mutableListOf()
    }
}
