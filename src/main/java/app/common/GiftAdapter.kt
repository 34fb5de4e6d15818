/*
 * RecyclerView adapter that shows each Gift in the gifts list as a Glide-loaded icon and its value
 * text. Each row gets a ClickDispatcher built from the holder's presenter and that gift.
 */
package app.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ClickDispatcher
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Gift

class GiftAdapter (
    val clickListener: (String, String?, Int, String?) -> Unit
): RecyclerView.Adapter<ItemViewHolder>() {
    val gifts = ArrayList<Gift>()

    override fun getItemCount() = gifts.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        with(gifts[position]) {
            Glide.with(holder.itemView.context)
                .load(giftIcon)
                .override(75, 75).into(holder.itemView.findViewById<ImageView>(R.id.item_gift_img_icon))
            holder.itemView.findViewById<TextView>(R.id.item_gift_txt_value).text = giftValue.toString()

            // The listener is replaced on every bind, so a recycled row dispatches the gift now at
            // its position. Inside with, this is the Gift, not the adapter.
            holder.itemView.setOnClickListener(ClickDispatcher(1, holder.presenter, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_gift_list, parent, false))
}
