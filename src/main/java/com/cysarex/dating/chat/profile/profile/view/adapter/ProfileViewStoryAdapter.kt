/*
 * Shows Story images in a RecyclerView, one row per story, and passes the tapped story to
 * itemClick. Items are appended through addItems, and each bind loads the story image as a bitmap
 * with Glide. The optional OnProfileViewStoryListener matters only in onViewRecycled. There, a
 * recycled row's image request is cleared only when a listener is set and reports not attached,
 * and clearListener removes the listener so no clearing happens.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Story

import com.bumptech.glide.Glide

class ProfileViewStoryAdapter(
    val itemClick: (Story) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: MutableList<Story> = ArrayList()

    private var onProfileViewStoryListener: OnProfileViewStoryListener? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        viewGroup: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {
        return ProfileViewStoryViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_stories_list, viewGroup, false)
        )
    }


    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (viewHolder as ProfileViewStoryViewHolder).apply {
            val story: Story = items[position]

            val imgStory = itemView.findViewById<ImageView>(R.id.item_story_img_icon)

            // Loading into the same view replaces any earlier request on it. A recycled row
            // therefore ends up with this story's image, not the previous one.
            Glide.with(itemView.context).asBitmap().load(story.storyImage)
                .into(imgStory)
            // The listener is set on every bind, so the tap reports the story the row shows now.
            itemView.setOnClickListener { itemClick(story) }
        }
    }

    fun addItems(data: List<Story>) {
        // Example: 2 stories held plus 4 new gives startPosition 2 and rows 2 to 5 announced as
        // inserted.
        val startPosition = items.size
        for (i in data.indices) {
            items.add(data[i])
        }
        notifyItemRangeInserted(startPosition, data.size)
    }

    fun clearListener() {
        onProfileViewStoryListener = null
    }

    fun setOnProfileViewStoryListener(onProfileViewStoryListener: OnProfileViewStoryListener) {
        this.onProfileViewStoryListener = onProfileViewStoryListener
    }

    inner class ProfileViewStoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ProfileViewStoryViewHolder).apply {
            // Both checks must pass. Without a listener, or while it reports attached, the request
            // keeps running.
            val imgStory: ImageView? = itemView.findViewById(R.id.item_story_img_icon)
            // Cancels the image request of the recycled view
            if (imgStory != null) if (onProfileViewStoryListener != null && onProfileViewStoryListener?.isAttached() == false)
                Glide.with(itemView.context).clear(imgStory)
        }
    }

    interface OnProfileViewStoryListener {
        fun isAttached(): Boolean
    }

}
