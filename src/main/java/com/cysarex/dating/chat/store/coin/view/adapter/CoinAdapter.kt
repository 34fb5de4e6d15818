/*
 * Adapter for the full coin store list. addStoreCoins attaches the matching Play ProductDetails to
 * each StoreCoin, for both the coin and its promotion, and appends the rows. removeCoinById and
 * removeCoinByToken drop single rows. onBindViewHolder chooses between Play and stored prices,
 * draws promotion styling and the two-price layout, and resets that styling for plain rows. Each
 * row's click listener is a ClickDispatcher built from code 25, this adapter and the row's coin.
 */
package com.cysarex.dating.chat.store.coin.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreCoin
import logging.AppLog
import app.dispatch2.ClickDispatcher

class CoinAdapter(private val itemClick: (String?, ProductDetails?, String?, String?, Boolean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "CoinAdapter"
    /**
     * Rows in display order; an index into this list is the adapter position used by the notify
     * calls and onBindViewHolder.
     */
    private var items: MutableList<StoreCoin> = mutableListOf()

    companion object {
        // @JvmStatic makes this a static method, so code outside the class, including Java, can
        // read the private itemClick callback.
        @JvmStatic
        fun getItemClick(adapter: CoinAdapter): (String?, ProductDetails?, String?, String?, Boolean) -> Unit {
            return adapter.itemClick
        }
    }


    /**
     * Captures the headline background and the three text colour lists as they are right after
     * inflation, before any binding. onBindViewHolder uses them to return a recycled row to its
     * default look after it was styled as a promotion.
     */
    class CoinAdapterViewHolder : RecyclerView.ViewHolder {
        companion object {
            const val DEFAULT_VIEW_TYPE = 0
        }

        constructor(itemView: View) : super(itemView)

        val defaultTitleBackground = itemView.findViewById<TextView>(R.id.item_coin_txt_headline).background
        val defaultTitleColors = itemView.findViewById<TextView>(R.id.item_coin_txt_headline).textColors
        val defaultSubTitleColors = itemView.findViewById<TextView>(R.id.item_coin_txt_offer).textColors
        val defaultValueColors = itemView.findViewById<TextView>(R.id.item_coin_txt_coin).textColors
    }


    override fun getItemCount(): Int {
        return items.size
    }

    fun addStoreCoins(storeCoins: List<StoreCoin>, products: List<ProductDetails>) {
        // Example: with 3 rows and 2 coins added, lastPosition is 3 and the notify call becomes
        // (3, 2); an empty storeCoins list notifies a range of 0.
        val lastPosition = items.size
        storeCoins.forEach {
            // Each coin is changed in place: productDetails becomes the first product whose id
            // equals storeCoinId, or null if none matches.
            it.productDetails =
                products.firstOrNull { productDetails -> (productDetails.productId == it.storeCoinId) }
            // The offer product is matched on the promotion's storeCoinId; with no promotion the
            // lookup compares ids against null.
            it.productDetailsOffer =
                products.firstOrNull { productDetails -> (productDetails.productId == it.storeCoinItemPromotion?.storeCoinId) }
            items.add(it)
        }
        notifyItemRangeInserted(lastPosition, items.size - lastPosition)
    }

    /**
     * Removes the first row whose storeCoinId equals the argument; a null argument matches a null
     * id. When no row matches, indexOf returns -1 and removeAt throws. The catch then only logs
     * the message, so the list and the view stay unchanged.
     */
    fun removeCoinById(storeCoinId: String?) {
        try {
            if (items.size > 0) {
                val storeCoin = items.firstOrNull { storeCoinFound -> storeCoinFound.storeCoinId == storeCoinId }
                val foundIndex = items.indexOf(storeCoin)
                items.removeAt(foundIndex)
                notifyItemRemoved(foundIndex)
            }
        } catch (exception: Exception) {
            AppLog.logger.i(
                TAG,
                "${exception.message.toString()}"
            )
        }
    }

    /**
     * Works like removeCoinById but matches on storeCoinToken, with the same handling when nothing
     * is found.
     */
    fun removeCoinByToken(storeCoinToken: String) {
        try {
            if (items.size > 0) {
                val storeCoin = items.firstOrNull { storeCoinFound -> storeCoinFound.storeCoinToken == storeCoinToken }
                val foundIndex = items.indexOf(storeCoin)
                items.removeAt(foundIndex)
                notifyItemRemoved(foundIndex)
            }
        } catch (exception: Exception) {
            AppLog.logger.i(
                TAG,
                "${exception.message.toString()}"
            )
        }
    }

    /**
     * Holders are reused across positions, so every colour and visibility that the promotion
     * branch changes is set again in the plain branch; otherwise a row could keep another coin's
     * styling.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val coinAdapterViewHolder = holder as CoinAdapterViewHolder
        val storeCoin = items[position]
        val coinTitle =
            coinAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_coin_txt_headline)
        val coinSubTitle =
            coinAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_coin_txt_offer)
        val coinIcon =
            coinAdapterViewHolder.itemView.findViewById<ImageView>(R.id.item_coin_img_icon)
        val coinValue =
            coinAdapterViewHolder.itemView.findViewById<TextView>(R.id.item_coin_txt_coin)
        val coinPrice =
            coinAdapterViewHolder.itemView.findViewById<Button>(R.id.item_coin_btn_price)
        val coinPromotion =
            coinAdapterViewHolder.itemView.findViewById<ImageView>(R.id.item_coin_bg_promotion)
        val coinPromotionPrice =
            coinAdapterViewHolder.itemView.findViewById<LinearLayout>(R.id.item_coin_view_promotion)
        val coinPromotionPriceTo =
            coinAdapterViewHolder.itemView.findViewById<Button>(R.id.item_coin_btn_price_promotion)
        val coinPromotionPriceFrom =
            coinAdapterViewHolder.itemView.findViewById<Button>(R.id.item_coin_btn_price_promotion_x)

        // Glide loads storeCoinIcon using the row's context; this is skipped if the layout has no
        // icon view.
        coinIcon?.let { imageView ->
            Glide.with(coinAdapterViewHolder.itemView.context)
                .load(storeCoin.storeCoinIcon)
                .into(imageView)
        }
        // GONE collapses the headline so the row leaves no space for it.
        if (storeCoin.storeCoinHeadline != null) {
            coinTitle.visibility = View.VISIBLE
            coinTitle.text = storeCoin.storeCoinHeadline
        } else {
            coinTitle.visibility = View.GONE
        }
        if (storeCoin.storeCoinOffer != null) {
            coinSubTitle.text = storeCoin.storeCoinOffer
            coinSubTitle.visibility = View.VISIBLE
        } else {
            coinSubTitle.visibility = View.GONE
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
        // Visibility is restored here because the promotion branch may have made this button
        // INVISIBLE on a recycled row.
        coinPrice.visibility = View.VISIBLE

        if (storeCoin.storeCoinPromotion) {
            coinTitle.setBackgroundResource(R.color.red)
            coinTitle.setTextColor(
                ContextCompat.getColor(
                    coinAdapterViewHolder.itemView.context,
                    R.color.white
                )
            )

            coinSubTitle.setTextColor(
                ContextCompat.getColor(
                    coinAdapterViewHolder.itemView.context,
                    R.color.white
                )
            )
            coinValue.setTextColor(
                ContextCompat.getColor(
                    coinAdapterViewHolder.itemView.context,
                    R.color.white
                )
            )
            coinPromotion.visibility = View.VISIBLE
            // The two-price layout needs an offer product with an id and a formatted price, and
            // also a promotion entry. If any of these is missing, the row falls back to the single
            // price button.
            if (storeCoin.productDetailsOffer?.productId != null && storeCoin.productDetailsOffer?.oneTimePurchaseOfferDetails?.formattedPrice != null && storeCoin.storeCoinItemPromotion != null) {
                // coinPromotionPriceTo shows this coin's own price, and coinPromotionPriceFrom
                // shows the offer product's price.
                coinPromotionPriceTo.text =
                    storeCoin.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice
                        ?: storeCoin.storeCoinPrice
                coinPromotionPriceFrom.text =
                    storeCoin.productDetailsOffer?.oneTimePurchaseOfferDetails?.formattedPrice
                        ?: ""
                coinPrice.text = ""
                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                coinPrice.visibility = View.INVISIBLE
                coinPromotionPrice.visibility = View.VISIBLE
            } else {
                coinPrice.text =
                    storeCoin.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice
                        ?: storeCoin.storeCoinPrice
                coinPromotionPrice.visibility = View.GONE

                // A promoted coin with no storeCoinId but with storeCoinFree text shows that text
                // in place of a price.
                if (storeCoin.storeCoinId == null && storeCoin.storeCoinFree != null) {
                    coinPrice.text = storeCoin.storeCoinFree
                }
            }
        } else {
            // Restores the defaults captured when the holder was created, undoing red and white
            // styling left by an earlier promoted row.
            coinTitle.background = coinAdapterViewHolder.defaultTitleBackground
            coinTitle.setTextColor(coinAdapterViewHolder.defaultTitleColors)
            coinSubTitle.setTextColor(coinAdapterViewHolder.defaultSubTitleColors)
            coinValue.setTextColor(coinAdapterViewHolder.defaultValueColors)
            coinPromotion.visibility = View.GONE
            coinPromotionPrice.visibility = View.GONE
        }

        // The listener is replaced on every bind so that it carries this row's storeCoin, not a
        // coin bound earlier to the same holder.
        coinAdapterViewHolder.itemView.setOnClickListener(
            ClickDispatcher(25, this, storeCoin)
        )
    }

    /**
     * viewType is ignored, so every row uses item_coin_list; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CoinAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_coin_list, parent, false)
        )
    }
}
