package app.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ClickDispatcher
import com.bumptech.glide.c_2
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Gift
import to.r_2

class GiftAdapter (
    val clickListener: r_2
): RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * The adapter does not announce changes to this list; whoever edits it must notify the
     * adapter.
     */
    val gifts = ArrayList<Gift>()

    override fun getItemCount() = gifts.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        with(gifts[position]) {
            c_2.e(holder.itemView.context)
                .n(giftIcon)
                .o().H(holder.itemView.findViewById<ImageView>(R.id.item_gift_img_icon))
            holder.itemView.findViewById<TextView>(R.id.item_gift_txt_value).text = giftValue.toString()

            // Set again on every bind because recycled views would otherwise dispatch the gift
            // bound earlier.
            holder.itemView.setOnClickListener(ClickDispatcher(1, holder.presenter, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_gift_list, parent, false))
}
