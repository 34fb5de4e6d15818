/*
 * Keeps its own list of stories, which setItems replaces whole. Each row gets its image loaded
 * with Glide and a click that passes that row's story to itemClick.
 */
package com.cysarex.dating.chat.storie.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Story

/** The user's own stories; a tap reports the story (ClickDispatcher's last branch uses the same itemClick). */
class StoryAdapter(val itemClick: (Story) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter. Callers' lists are copied in, so later changes to them don't show
     * here.
     */
    private val items: MutableList<Story> = ArrayList()

    class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    /** Replaces the shown stories. */
    fun setItems(stories: List<Story>) {
        items.clear()
        items.addAll(stories)
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        StoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_story_list, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val story = items[position]
        val image = holder.itemView.findViewById<ImageView>(R.id.item_story_list_img)
        // A story without an image shows the default thumbnail.
        Glide.with(holder.itemView.context).load(story.storyImage ?: R.drawable.thumb_default).into(image)
        // Set on every bind, so a recycled row reports the story it now shows.
        holder.itemView.setOnClickListener { itemClick(story) }
    }
}
