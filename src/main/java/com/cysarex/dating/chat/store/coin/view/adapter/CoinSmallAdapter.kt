/*
 * Adapter for the compact coin list. It has no subtitle and no two-price promotion layout.
 * addStoreCoins attaches each coin's Play ProductDetails and appends the rows. onBindViewHolder
 * picks the price, applies or resets promotion colours, and gives each row a ClickDispatcher built
 * from code 26, this adapter and the coin.
 */
package com.cysarex.dating.chat.store.coin.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreCoin
import app.dispatch2.ClickDispatcher

class CoinSmallAdapter(private val itemClick: (String?, ProductDetails?, String?, String?, Boolean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "CoinSmallAdapter"
    private var items: MutableList<StoreCoin> = mutableListOf()

    companion object {
        @JvmStatic
        fun getItemClick(adapter: CoinSmallAdapter): (String?, ProductDetails?, String?, String?, Boolean) -> Unit {
            return adapter.itemClick
        }
    }


    /**
     * Keeps the headline background and the text colours from inflation so that plain rows can
     * undo promotion styling left on a recycled holder.
     */
    class CoinSmallAdapterViewHolder : RecyclerView.ViewHolder {
        companion object {
            const val DEFAULT_VIEW_TYPE = 0
        }

        constructor(itemView: View) : super(itemView)

        val defaultTitleBackground =
            itemView.findViewById<TextView>(R.id.item_coin_txt_headline).background
        val defaultTitleColors =
            itemView.findViewById<TextView>(R.id.item_coin_txt_headline).textColors
        val defaultValueColors =
            itemView.findViewById<TextView>(R.id.item_coin_txt_coin).textColors
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends the coins, each with the product of its id, and notifies only the new range.
     */
    fun addStoreCoins(storeCoins: List<StoreCoin>, products: List<ProductDetails>) {
        // Example: 4 existing rows plus 3 coins give a notify call of (4, 3); an empty list gives
        // a range of 0.
        val lastPosition = items.size
        storeCoins.forEach {
            // Changes each coin in place: the first product with a matching id wins, and the value
            // is null when none matches.
            it.productDetails =
                products.firstOrNull { productDetails -> (productDetails.productId == it.storeCoinId) }
            items.add(it)
        }
        notifyItemRangeInserted(lastPosition, items.size - lastPosition)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val coinSmallAdapterViewHolder = holder as CoinSmallAdapterViewHolder
        val storeCoin = items[position]
        val coinTitle =
            coinSmallAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_coin_txt_headline)
        val coinIcon =
            coinSmallAdapterViewHolder.itemView.findViewById<ImageView>(R.id.item_coin_img_icon)
        val coinValue =
            coinSmallAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_coin_txt_coin)
        val coinPrice =
            coinSmallAdapterViewHolder.itemView.findViewById<Button>(R.id.item_coin_btn_price)
        val coinPromotion =
            coinSmallAdapterViewHolder.itemView.findViewById<ImageView>(R.id.item_coin_bg_promotion)

        // Glide loads storeCoinIcon using the row's context; this is skipped if the layout has no
        // icon view.
        coinIcon?.let { imageView ->
            Glide.with(coinSmallAdapterViewHolder.itemView.context)
                .load(storeCoin.storeCoinIcon)
                .into(imageView)
        }
        if (storeCoin.storeCoinHeadline != null) {
            coinTitle.visibility = View.VISIBLE
            coinTitle.text = storeCoin.storeCoinHeadline
        } else {
            // INVISIBLE keeps the headline's space, so compact rows keep the same height whether
            // or not a headline is set.
            coinTitle.visibility = View.INVISIBLE
        }

        coinValue.text = storeCoin.storeCoinValue

        // The formatted price from Play is preferred; storeCoinPrice is used when the product or
        // its one-time offer is missing.
        if (storeCoin.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice != null) {
            coinPrice.text =
                storeCoin.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        } else {
            coinPrice.text = storeCoin.storeCoinPrice
        }

        // Promotion colours are set here and reset in the else branch, because holders are reused
        // across positions.
        if (storeCoin.storeCoinPromotion) {
            coinTitle.setBackgroundResource(R.color.red)
            coinTitle.setTextColor(
                ContextCompat.getColor(
                    coinSmallAdapterViewHolder.itemView.context,
                    R.color.white
                )
            )
            coinValue.setTextColor(
                ContextCompat.getColor(
                    coinSmallAdapterViewHolder.itemView.context,
                    R.color.white
                )
            )
            coinPromotion.visibility = View.VISIBLE

            // Here the free-coin text replaces the price only on promoted rows; a plain row with
            // storeCoinFree still shows its price.
            if (storeCoin.storeCoinId == null && storeCoin.storeCoinFree != null) {
                coinPrice.text = storeCoin.storeCoinFree
            }

        } else {
            // Restores the captured defaults so that a row recycled from a promoted coin loses the
            // red background and white text.
            coinTitle.background = coinSmallAdapterViewHolder.defaultTitleBackground
            coinTitle.setTextColor(coinSmallAdapterViewHolder.defaultTitleColors)
            coinValue.setTextColor(coinSmallAdapterViewHolder.defaultValueColors)
            coinPromotion.visibility = View.GONE
        }

        // The listener is replaced on every bind so that it carries this row's storeCoin rather
        // than one bound earlier.
        coinSmallAdapterViewHolder.itemView.setOnClickListener(
            ClickDispatcher(26, this, storeCoin)
        )
    }


    /**
     * viewType is ignored, so every row uses item_coin_list_small; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CoinSmallAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_coin_list_small, parent, false)
        )
    }
}
