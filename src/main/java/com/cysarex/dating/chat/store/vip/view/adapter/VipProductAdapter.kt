/*
 * Shows VIP subscription products in a RecyclerView and tracks which row is selected. updateItems
 * replaces the whole list and attaches to each StoreVip the Play Billing ProductDetails whose
 * productId matches its storeVipId. Each bind reads the first pricing phase of the first
 * subscription offer to fill the period, the price and the button labels, falling back to StoreVip
 * fields. checkedPosition is shared by all holders: a click restyles the tapped row, rebinds the
 * old selection and moves the index. Price callbacks reach the VipProductViewListener only if it
 * was set before rows bind or get clicked.
 */
package com.cysarex.dating.chat.store.vip.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreVip
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class VipProductAdapter(
    private val itemClick: (StoreVip, ProductDetails?) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG: String = VipProductAdapter::class.java.simpleName

    private var items: MutableList<StoreVip> = mutableListOf()

    /**
     * Index of the selected row; it starts at 0, so the first row is selected before any click,
     * and -1 is treated as no selection.
     */
    private var checkedPosition: Int = 0

    override fun getItemCount(): Int = items.size

    /**
     * Mutates the given StoreVip objects by setting their productDetails, and does not reset
     * checkedPosition.
     */
    fun updateItems(
        storeVips: List<StoreVip>,
        productDetails: List<ProductDetails>
    ) {
        val oldItemSize = items.size
        // Removes from the front one row at a time, with one removal notice per row, so the
        // RecyclerView sees every old row go before any insert.
        repeat(oldItemSize) { position ->
            if (items.isNotEmpty()) {
                items.removeAt(0)
                notifyItemRemoved(0)
            }
        }
        // Always 0 after the removal loop, so the insert range starts at the top.
        val oldPositionStart = items.size
        repeat(storeVips.size) { position ->
            val item = storeVips[position]
            // find takes the first ProductDetails with a matching id, or null when none matches;
            // the row then uses its own StoreVip price and period text.
            item.productDetails = productDetails.find { it.productId == item.storeVipId }
            items.add(item)
        }
        // With 3 old rows and 4 new ones, the 3 removals are followed by a single
        // notifyItemRangeInserted(0, 4).
        notifyItemRangeInserted(oldPositionStart, items.size - oldPositionStart)
    }

    /**
     * 선택된 items의 [ProductDetails]를 리턴한다.
     */
    fun getSelectedProductDetails(): ProductDetails? {
        // Returns null when the list is empty or nothing is selected.
        return if (items.size > 0 && checkedPosition != -1) items[checkedPosition].productDetails else null
    }

    fun setVipProductViewListener(listener: VipProductViewListener) {
        vipProductViewListener = listener
    }

    /**
     * Optional; every listener call is skipped while this is null.
     */
    private var vipProductViewListener: VipProductViewListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder: VipAdapterViewHolder = holder as VipAdapterViewHolder
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VipAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_vip_list, parent, false)
        )
    }

    interface VipProductViewListener {
        /**
         * 가격 정보를 표시해야할시 호출한다.
         */
        fun onPricesReady(
            regularProductPrice: String,
            discountedRegularProductPrice: String
        )

        /**
         * 오퍼가 없을시 호출한다.
         */
        fun onOfferMissing()
    }

    /**
     * Inner class so that bind and clicks can read and change the adapter's checkedPosition and
     * listener.
     */
    inner class VipAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up again with findViewById on every bind, so each field must be assigned before
         * it is used.
         */
        private lateinit var view: View
        private lateinit var headline: TextView
        private lateinit var period: TextView
        private lateinit var subPeriod: TextView
        private lateinit var textPrice: TextView
        private lateinit var buttonPriceInvisible: Button
        private lateinit var buttonPrice: Button

        fun bind(item: StoreVip) {

            view = itemView.findViewById(R.id.item_vip_view)
            headline = itemView.findViewById(R.id.item_vip_txt_headline)
            period = itemView.findViewById(R.id.item_vip_txt_period)
            subPeriod = itemView.findViewById(R.id.item_vip_txt_sub_period)
            textPrice = itemView.findViewById(R.id.item_vip_txt_price)
            buttonPriceInvisible = itemView.findViewById(R.id.item_vip_btn_price_view_invisible)
            buttonPrice = itemView.findViewById(R.id.item_vip_btn_price)
            // The first pricing phase of the first offer supplies both the billing period and the
            // prices shown in this row.
            val pricingPhase =
                item.productDetails?.subscriptionOfferDetails
                    ?.firstOrNull()
                    ?.pricingPhases
                    ?.pricingPhaseList
                    ?.firstOrNull()
            val isoPeriod = pricingPhase?.billingPeriod

            // A billing period that matches none of these cases, or a null one, falls to the empty
            // else branch and leaves the period views unchanged.
            when (isoPeriod) {
                "P1W" -> {
                    period.text = "1"
                    subPeriod.text = itemView.context.getString(R.string.week)
                }
                "P1M" -> {
                    period.text = "1"
                    subPeriod.text = itemView.context.getString(R.string.month)
                }
                "P3M" -> {
                    period.text = "3"
                    subPeriod.text = itemView.context.getString(R.string.months)
                }
                "P6M" -> {
                    period.text = "6"
                    subPeriod.text = itemView.context.getString(R.string.months)
                }
                "P1Y" -> {
                    period.text = "12"
                    subPeriod.text = itemView.context.getString(R.string.months)
                }
                "" -> {
                    period.text = item.storeVipPeriod.toString()
                    subPeriod.text = item.storeVipSubPeriod
                }
                else -> {}
            }

            textPrice.text = pricingPhase?.formattedPrice ?: item.storeVipPrice
            // Only P3M, P6M and P1Y give a length above 1; weekly and monthly plans keep the full
            // formatted price.
            val monthLength =
                when (isoPeriod) {
                    "P1W" -> 1
                    "P1M" -> 1
                    "P3M" -> 3
                    "P6M" -> 6
                    "P1Y" -> 12
                    else -> -1
                }
            if (monthLength > 1) {
                val priceMicro = pricingPhase?.priceAmountMicros
                val currencyCode = pricingPhase?.priceCurrencyCode
                if (priceMicro != null && currencyCode != null) {

                    // For example, 29,990,000 micros on P3M gives 29.99 / 3 = 9.9966, which the
                    // currency formatter rounds, so with USD in a US locale it shows
                    // "$10.00/month".
                    val monthlyPrice = priceMicro / 1000000.0 / monthLength
                    // Number style comes from the device's default locale, while the currency
                    // symbol comes from the product's currency code.
                    val monthlyFormattedPrice = NumberFormat.getCurrencyInstance().apply {
                        currency = Currency.getInstance(currencyCode)
                    }.format(monthlyPrice)
                    val unit =
                        itemView.context.getString(R.string.month).lowercase(Locale.getDefault())
                    textPrice.text = "$monthlyFormattedPrice/$unit"
                }
            }
            buttonPrice.text = item.storeVipPrice
            buttonPriceInvisible.text = item.storeVipPrice
            // Both price buttons show the first phase's formatted price, or storeVipPrice when
            // there is no pricing phase.
            buttonPrice.text = pricingPhase?.formattedPrice ?: item.storeVipPrice
            buttonPriceInvisible.text = pricingPhase?.formattedPrice ?: item.storeVipPrice

            if (item.storeVipPromotion) {
                view.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.bg_color_round_10_primary
                    )
                headline.setBackgroundResource(R.color.white)
                headline.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            }

            // With no selection, every row is styled as unselected and the headline is hidden.
            if (checkedPosition == -1) {
                headline.visibility = View.INVISIBLE
                buttonPrice.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.white)
                buttonPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            } else {
                if (checkedPosition == absoluteAdapterPosition) {
                    if (item.storeVipHeadline != null) {
                        headline.visibility = View.VISIBLE
                        headline.text = item.storeVipHeadline
                    } else {
                        headline.visibility = View.INVISIBLE
                    }

                    buttonPrice.backgroundTintList =
                        ContextCompat.getColorStateList(itemView.context, R.color.red)
                    buttonPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))

                    // Binding the selected row sends its prices to the listener, so the initial
                    // selection at 0 reports prices without a click.
                    dispatchPriceInfo(item)
                } else {
                    headline.visibility = View.INVISIBLE
                    buttonPrice.backgroundTintList =
                        ContextCompat.getColorStateList(itemView.context, R.color.white)
                    buttonPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                }
            }

            // A click styles this row as selected at once, without waiting for a rebind.
            itemView.setOnClickListener {
                if (item.storeVipHeadline != null) {
                    headline.visibility = View.VISIBLE
                    headline.text = item.storeVipHeadline
                } else {
                    headline.visibility = View.INVISIBLE
                }

                buttonPrice.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.red)
                buttonPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))

                dispatchPriceInfo(item)

                // The old row is notified before the index moves, so its rebind sees the new
                // checkedPosition and is drawn unselected; clicking the row that is already
                // selected skips this but still calls both callbacks.
                if (checkedPosition != absoluteAdapterPosition) {
                    notifyItemChanged(checkedPosition)
                    checkedPosition = absoluteAdapterPosition
                }

                itemClick.invoke(item, item.productDetails)
            }

        }

        /**
         * Reports the prices of the first offer's first two pricing phases, or says that the offer
         * is missing.
         */
        fun dispatchPriceInfo(item: StoreVip) {

            val pricingPhase = item.productDetails
                ?.subscriptionOfferDetails
                ?.firstOrNull()
                ?.pricingPhases
                ?.pricingPhaseList
                ?.firstOrNull()

            val offerId = item.productDetails
                ?.subscriptionOfferDetails
                ?.firstOrNull()
                ?.offerId

            // Covers having no ProductDetails, no offers, or a first offer without an offerId;
            // then no price callback follows.
            if (offerId == null) {
                vipProductViewListener?.onOfferMissing()
                return
            }

            val regularProductPrice = pricingPhase?.formattedPrice
            // The second pricing phase is read only when a first phase exists, and is passed as
            // the second argument to onPricesReady.
            val discountedRegularProductPrice =
                pricingPhase?.let { item.productDetails
                    ?.subscriptionOfferDetails
                    ?.firstOrNull()
                    ?.pricingPhases
                    ?.pricingPhaseList
                    ?.getOrNull(1)
                    ?.formattedPrice
                }

            // When either phase is missing, neither callback is made for this item.
            if (regularProductPrice != null && discountedRegularProductPrice != null) {
                vipProductViewListener?.onPricesReady(
                    regularProductPrice,
                    discountedRegularProductPrice
                )
            }
        }
    }
}
