/*
 * Backs the messages list with one ArrayList of Message plus a fixed header row, so every list
 * change is notified at the message index plus one. The header is built and handed to
 * onMessageAdapterListener only in onCreateViewHolder, and binding skips it. Conversation rows are
 * bound from the list, and a row click goes through a ClickDispatcher that is given the adapter
 * and that row's message. Paging reaches the owner through loadMoreListener, and currentPage, the
 * count of conversations held, serves as the next offset.
 */
package com.cysarex.dating.chat.message.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ClickDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.MessageChatType
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.message.view.MessageRecyclerScrollMoreListener

/**
 * The messages tab's list: row 0 is the header holding the match row (bound by the fragment
 * through [OnMessageAdapterListener.bindMatchHeader]), then one row a conversation, showing its
 * last message. Message index = adapter position - 1.
 */
class MessageAdapter(
    val itemClick: (String?, String?, Int?, String?, Boolean?, Boolean?, Int?, String, String, String, Int) -> Unit
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>(), MessageRecyclerScrollMoreListener.OnLoadMoreListener {

    /**
     * Holds conversations only. The header has no entry here, which is why adapter positions and
     * list indices differ by one.
     */
    private val messages = ArrayList<Message>()
    var onMessageAdapterListener: OnMessageAdapterListener? = null
    /**
     * Set by the owner. While it is null, paging requests from scrolling are dropped.
     */
    var loadMoreListener: OnLoadMoreListener? = null

    interface OnLoadMoreListener {
        fun onLoadMore(nextPage: Int)
    }

    interface OnMessageAdapterListener {
        fun bindMatchHeader(matchTitle: TextView, matchRv: RecyclerView, messageTitle: TextView)
        fun onLikesClick()
    }

    /** The number of conversations listed, the offset of the next page. */
    override val currentPage: Int
        get() = messages.size

    override fun onLoadMore(page: Int, totalItemCount: Int) {
        // Only the page offset is passed on; totalItemCount is not used.
        loadMoreListener?.onLoadMore(page)
    }

    /**
     * The extra row is the header, so the count is at least 1 even when there are no
     * conversations.
     */
    override fun getItemCount() = messages.size + 1

    /** 1 is the header, 2 a conversation. */
    override fun getItemViewType(position: Int) = if (position == 0) 1 else 2

    fun addMessages(list: List<Message>) {
        val before = messages.size
        messages.addAll(list)
        // Rows start after the header. With 3 conversations held and 2 added, before is 3, so rows
        // 4 and 5 are inserted.
        notifyItemRangeInserted(before + 1, list.size)
    }

    fun replaceMessages(list: List<Message>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    fun clearMessages() {
        val count = messages.size
        messages.clear()
        // Removes rows 1 through count. When nothing is held, the range is empty.
        notifyItemRangeRemoved(1, count)
    }

    /** Removes the conversation at [position] (a message index) and gives it back, or null. */
    fun removeMessage(position: Int): Message? {
        // Any index outside the list, negative ones included, changes nothing.
        if (position !in messages.indices) return null
        val removed = messages.removeAt(position)
        notifyItemRemoved(position + 1)
        return removed
    }

    /** The conversation was opened: its last message no longer shows as unread. */
    fun markMessageAsRead(message: Message) {
        // The row is found through indexOf, so the match depends on Message equality. A message
        // that is not in the list changes nothing and no row is refreshed.
        val index = messages.indexOf(message)
        if (index < 0) return
        // The flag is set on the object passed in before its row is refreshed, so the rebind reads
        // it as read.
        message.messageRead = 0
        notifyItemChanged(index + 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 1 gets a conversation row.
        if (viewType != 1) return MessageViewHolder(inflater.inflate(R.layout.item_message_list, parent, false))
        val header = MessageViewHolder(inflater.inflate(R.layout.item_message_header, parent, false))
        // Runs once for each header holder created. With no listener set, the header stays as
        // inflated.
        onMessageAdapterListener?.bindMatchHeader(
            header.itemView.findViewById(R.id.item_message_header_txt_match),
            header.itemView.findViewById(R.id.item_message_header_rv_match),
            header.itemView.findViewById(R.id.item_message_header_txt_message)
        )
        return header
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The header has no data tied to its position.
        if (position == 0) return
        val message = messages[position - 1]
        val context = holder.itemView.context
        val icon = holder.itemView.findViewById<ImageView>(R.id.item_message_list_img_icon)
        Glide.with(context).load(message.user?.userThumb).apply(RequestOptions.circleCropTransform()).into(icon)
        holder.itemView.findViewById<TextView>(R.id.item_message_list_txt_name).text = message.user?.userName
        val text = holder.itemView.findViewById<TextView>(R.id.item_message_list_txt_message)
        // The media field is compared as a string against each type's string form. Any other
        // value, null included, shows the body text.
        text.text = when (message.messageMedia) {
            MessageChatType.MESSAGE_GIFT.type.toString() -> context.getString(R.string.message_gift)
            MessageChatType.MESSAGE_IMAGE.type.toString() -> context.getString(R.string.message_photo)
            MessageChatType.MESSAGE_AUDIO.type.toString() -> context.getString(R.string.message_audio)
            else -> message.messageBody
        }
        holder.itemView.findViewById<TextView>(R.id.item_message_list_txt_time).text =
            message.createdAt?.let { DateFormatter.formatChatTime(it, context.getString(R.string.yesterday)) }
        // 1 is a message not read yet; only one the other user sent counts
        val unread = message.messageRead == 1 && message.messageFrom == message.user?.userId
        // Visibility and typeface are set in both cases because holders are recycled and would
        // otherwise keep the previous conversation's state.
        holder.itemView.findViewById<View>(R.id.item_message_list_view_unread).visibility = if (unread) View.VISIBLE else View.GONE
        text.setTypeface(null, if (unread) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener(ClickDispatcher(9, this, message))
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
