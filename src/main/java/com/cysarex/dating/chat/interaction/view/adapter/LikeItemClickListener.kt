package com.cysarex.dating.chat.interaction.view.adapter

import android.view.View
import com.cysarex.dating.chat.common.model.Like

/** A tap on a like row or on its advert button: the row's like goes to the adapter's click handler. */
class LikeItemClickListener(private val holder: LikeAdapter.LikeAdapterViewHolder, private val like: Like) : View.OnClickListener {

    constructor(like: Like, holder: LikeAdapter.LikeAdapterViewHolder) : this(holder, like)

    override fun onClick(v: View?) {
        holder.bindLike(like)
    }
}
