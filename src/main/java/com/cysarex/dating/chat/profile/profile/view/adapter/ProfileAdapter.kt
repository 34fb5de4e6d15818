/*
 * Shows a list of profile menu rows, each an icon and an HTML-formatted title, and reports taps by
 * the row's title resource id. Rows are appended with addItems, replaced with updateItem or
 * removed by position. Each change is announced to RecyclerView with a matching notify call, so
 * only the touched rows rebind.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R

/**
 * Each item is a map whose "name" holds a string resource id and "icon" a drawable id. A tap
 * passes the row's "name" to itemClick.
 */
class ProfileAdapter(val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = ProfileAdapter::class.java.simpleName
    /**
     * Each map must hold Int values under "name" and "icon", because onBindViewHolder casts both
     * and fails on a missing or non-Int entry.
     */
    private val items: MutableList<HashMap<Any, Any>>

    class ProfileAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val DEFAULT_VIEW_TYPE: Int = 0
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(items: List<HashMap<Any,Any>>) {
        val previousDataSize = this.items.size
        for (item in items) {
            this.items += item
        }

        // Announces only the appended range: with 3 rows and 2 added, rows 3 and 4 are reported as
        // inserted.
        notifyItemRangeInserted(previousDataSize, this.items.size - previousDataSize)
    }

    /**
     * Matches the first map holding item under any key, so an icon id equal to the value would
     * also match. Returns -1 when no map matches, since indexOf(null) finds nothing in a list
     * holding no null.
     */
    fun findItemPosition(item: Int): Int {
        val hashMap =
            this.items.find { it.containsValue(item) }
        return this.items.indexOf(hashMap)
    }

    fun removeItem(position: Int) {
        if (items.size > 0 && position < items.size) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun updateItem(item: Pair<Int, Int>, position: Int) {
        val updateItem =
            hashMapOf<Any, Any>(
                "name" to item.first,
                "icon" to item.second
            )
        items[position] = updateItem
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val privateHolder = holder as ProfileAdapterViewHolder
        val item = items[position]

        val title = holder.itemView.context.getString(item["name"] as Int)
        val icon: ImageView =
            holder.itemView.findViewById(R.id.item_profile_img)
        icon.setImageResource(item["icon"] as Int)
        var txt: TextView =
            holder.itemView.findViewById(R.id.item_profile_txt)

        // The string resource text is parsed as HTML, so markup in it is rendered rather than
        // shown as text.
        txt.text = Html.fromHtml(title, 0)
        holder.itemView.setOnClickListener { itemClick(item["name"] as Int) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProfileAdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_list, parent, false)
        )
    }

    init {
        items = mutableListOf()
    }
}
