/*
 * Shows a list of Location values in a RecyclerView, one row per location, and reports taps
 * through the itemClick callback. Rows are only ever appended through addItems, which announces
 * just the inserted range. onBindViewHolder then has LocationFormatter write each row's city,
 * state and country into its title view.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Location
import com.cysarex.dating.chat.common.util.LocationFormatter

class ProfileLocationAdapter(
    val itemClick: (Location) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG: String? = ProfileLocationAdapter::class.java.simpleName
    private var items: MutableList<Location> = ArrayList()
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return ProfileLocationViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_location_list, viewGroup, false)
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (viewHolder as ProfileLocationViewHolder).apply {
            val location: Location = items[position]
            LocationFormatter.setLocationText(
                textView = itemView.findViewById(R.id.item_location_title),
                city = location.city,
                state = location.state,
                country = location.country
            )
            // The listener is set again on every bind, so a recycled row reports the location it
            // shows now, not the one it was first created for.
            itemView.setOnClickListener { itemClick(location) }
        }
    }

    fun addItems(data: List<Location>) {
        // Example: with 3 items held and 2 new ones, startPosition is 3 and rows 3 and 4 are
        // announced as inserted; an empty list announces a range of length zero.
        val startPosition = items.size
        for (i in data.indices) {
            items.add(data[i])
        }
        notifyItemRangeInserted(startPosition, data.size)
    }

    inner class ProfileLocationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
