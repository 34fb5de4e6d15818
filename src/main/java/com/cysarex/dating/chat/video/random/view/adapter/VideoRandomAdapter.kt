/*
 * Shows the chat messages exchanged during a call. Each message is sent to one of four row
 * layouts, chosen by whether it is a gift (media "2") and whether its sender equals userId. Gift
 * rows load an image, and text rows show the translation only when one exists. Every row gets the
 * body text and runs the same no-argument click callback, which can also be run without a view
 * through the companion.
 */
package com.cysarex.dating.chat.video.random.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.CallChat
import com.bumptech.glide.Glide

class VideoRandomAdapter(userId: String?, itemClick: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "VideoRandomAdapter"

    private var items = mutableListOf<CallChat>()
    /**
     * These four view types are the only values getItemViewType returns and the only ones
     * onCreateViewHolder accepts.
     */
    private val VIEW_TYPE_TEXT_MESSAGE_IN = 200
    private val VIEW_TYPE_TEXT_MESSAGE_OUT = 201
    private val VIEW_TYPE_GIFT_MESSAGE_IN = 207
    private val VIEW_TYPE_GIFT_MESSAGE_OUT = 208

    private val itemClick = itemClick

    private val userId = userId

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The gift check comes first, so a gift is never treated as text. A null userId counts a
     * message as outgoing only when its sender is also null.
     */
    override fun getItemViewType(position: Int): Int {

        val message = items[position]

        if (message.callChatMedia == "2") {
            return if (message.callChatFrom == userId) {
                VIEW_TYPE_GIFT_MESSAGE_OUT
            } else {
                VIEW_TYPE_GIFT_MESSAGE_IN
            }
        }

        return if (message.callChatFrom == userId) {
            VIEW_TYPE_TEXT_MESSAGE_OUT
        } else {
            VIEW_TYPE_TEXT_MESSAGE_IN
        }

    }

    inner class VideoRandomAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Adds a chat line at the end of the list. */
    fun addItem(message: CallChat) {
        items.add(message)
        /**
         * The new row always gets the last index. For example, with 3 items already present it is
         * inserted at 3.
         */
        notifyItemInserted(items.size - 1)
    }

    /**
     * This runs the same callback a row tap runs, but without needing a view.
     */
    companion object {
        /** A tap on a chat row (ProfileActionClickListener). */
        @JvmStatic
        fun itemClick(adapter: VideoRandomAdapter) = adapter.itemClick.invoke()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewholder: VideoRandomAdapterViewHolder = holder as VideoRandomAdapterViewHolder
        // The type is computed again from the message, so it matches the layout that
        // onCreateViewHolder inflated.
        val messageType = getItemViewType(position)
        val message = items[position]

        // All four layouts must contain this view, because the result goes into a non-null
        // TextView.
        val textBody: TextView = holder.itemView.findViewById(R.id.item_call_message_body)

        if (VIEW_TYPE_GIFT_MESSAGE_OUT == messageType || VIEW_TYPE_GIFT_MESSAGE_IN == messageType) {

            val imageView = holder.itemView.findViewById<ImageView>(R.id.item_call_message_gift)
            // Gift images are resized to 48 by 48 pixels before they are shown.
            Glide.with(viewholder.itemView.context)
                .load(message.callChatMediaUrl)
                .override(48, 48)
                .into(imageView)

        } else {

            val textTranslate: TextView =
                holder.itemView.findViewById(R.id.item_call_message_body_translate)
            val dividingLine: View = holder.itemView.findViewById(R.id.item_call_message_dividing_line)

            // Both branches set visibility because rows are reused; otherwise a translation from
            // an earlier message could stay visible.
            if (message.callChatBodyTranslate != null) {
                textTranslate.text = message.callChatBodyTranslate
                textTranslate.visibility = View.VISIBLE
                dividingLine.visibility = View.VISIBLE
            } else {
                textTranslate.visibility = View.GONE
                dividingLine.visibility = View.GONE
            }

        }

        textBody.text = message.callChatBody

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View

        when (viewType) {
            VIEW_TYPE_TEXT_MESSAGE_IN -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_call_message_in_text, parent, false)
            }
            VIEW_TYPE_TEXT_MESSAGE_OUT -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_call_message_out_text, parent, false)
            }
            VIEW_TYPE_GIFT_MESSAGE_IN -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_call_message_in_gift, parent, false)
            }
            VIEW_TYPE_GIFT_MESSAGE_OUT -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_call_message_out_gift, parent, false)
            }
            else -> {
                // Unreachable with the current getItemViewType; it catches any type added there
                // without a layout here.
                throw IllegalArgumentException("Invalid view type")
            }
        }

        // The click listener is attached once, when the row is created, not on each bind, because
        // it does not depend on the message.
        view.isFocusable = true
        view.setOnClickListener { itemClick.invoke() }

        return VideoRandomAdapterViewHolder(view)

    }

}
