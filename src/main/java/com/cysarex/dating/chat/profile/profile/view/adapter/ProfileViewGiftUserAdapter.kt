/*
 * Lists GiftUser entries in a RecyclerView, where each row shows a gift icon loaded by Glide and
 * the gift total as text. Data enters only through addItems, which appends and announces the
 * inserted range. The adapter has no click handling and no way to remove or replace items.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.GiftUser

import com.bumptech.glide.Glide

class ProfileViewGiftUserAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: MutableList<GiftUser> = ArrayList()

    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return ProfileViewGiftUserViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_gift, viewGroup, false)
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (viewHolder as ProfileViewGiftUserViewHolder).apply {
            val giftUser: GiftUser = items[position]
            val imgGift: ImageView = itemView.findViewById(R.id.item_profile_gift_img_icon)
            val txtNumberOfGift: TextView = itemView.findViewById(R.id.item_profile_gift_txt_value)
            // The icon is decoded as a bitmap and resized to 48 by 48 pixels before it is set. A
            // recycled row's earlier request on the same view is replaced by this one.
            Glide.with(itemView.context).asBitmap().load(giftUser.giftUIcon).override(48, 48).into(imgGift)
            txtNumberOfGift.text = giftUser.giftUTotal.toString()
        }
    }

    fun addItems(data: List<GiftUser>) {
        // New entries go after the existing ones. Example: 5 held plus 3 new gives startPosition 5
        // and an inserted range of rows 5 to 7.
        val startPosition = items.size
        for (i in data.indices) {
            items.add(data[i])
        }
        notifyItemRangeInserted(startPosition, data.size)
    }

    inner class ProfileViewGiftUserViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
