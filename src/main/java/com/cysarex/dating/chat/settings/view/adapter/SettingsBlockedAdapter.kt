/*
 * Holds the blocked users and binds each one to a row with its name, a round thumbnail and a tap
 * handler. addItems only appends a page at the end, and clearItems removes every row at once. Each
 * sends the matching range notification, so RecyclerView updates only the rows that changed.
 */
package com.cysarex.dating.chat.settings.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ClickDispatcher
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.User

/**
 * The users the signed-in user blocked. A tap hands the user's id, name, thumb, age, language,
 * verified and online flags to [itemClick] (ClickDispatcher 24).
 */
class SettingsBlockedAdapter(
    val itemClick: (String?, String?, String?, Int, String?, Boolean, Boolean) -> Unit
) : RecyclerView.Adapter<SettingsBlockedAdapter.BlockedViewHolder>() {

    private val items: MutableList<User> = ArrayList()

    fun addItems(users: List<User>) {
        val start = items.size
        items.addAll(users)
        // The range starts at the old size. With 20 rows and 10 new users, rows 20 to 29 are
        // reported as inserted, and an empty page reports a range of 0.
        notifyItemRangeInserted(start, users.size)
    }

    fun clearItems() {
        // The size is read before clearing, since afterwards it is 0 and the removed range could
        // not be reported.
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedViewHolder =
        BlockedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_settings_blocked_list, parent, false))

    override fun onBindViewHolder(holder: BlockedViewHolder, position: Int) {
        val user = items[position]
        holder.itemView.findViewById<TextView>(R.id.item_settings_blocked_txt_name).text = user.userName
        val thumb = holder.itemView.findViewById<ImageView>(R.id.item_settings_blocked_img_icon)
        if (user.userThumb != null) {
            Glide.with(holder.itemView.context).load(user.userThumb).circleCrop().into(thumb)
        } else {
            // Without a thumbnail the default image is loaded. Either load replaces any image left
            // in a recycled row.
            Glide.with(holder.itemView.context).load(R.drawable.thumb_default).circleCrop().into(thumb)
        }
        // The listener is set again on every bind, so a recycled row always passes on the user it
        // now shows.
        holder.itemView.setOnClickListener(ClickDispatcher(24, this, user))
    }

    class BlockedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
