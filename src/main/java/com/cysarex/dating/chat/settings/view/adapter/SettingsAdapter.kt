package com.cysarex.dating.chat.settings.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ClickDispatcher
import com.cysarex.dating.chat.R

/**
 * The rows of the settings list. Each row is a map whose "name" is the string resource of its
 * title; a tap hands that resource to [itemClick] (ClickDispatcher 23).
 */
class SettingsAdapter(val itemClick: (Int) -> Unit) : RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {

    private val items: MutableList<HashMap<String, Any>> = ArrayList()

    fun setItems(data: List<HashMap<String, Any>>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder =
        SettingsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_settings_list, parent, false))

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.item_settings_txt_name).setText(item["name"] as Int)
        holder.itemView.setOnClickListener(ClickDispatcher(23, this, item))
    }

    class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
