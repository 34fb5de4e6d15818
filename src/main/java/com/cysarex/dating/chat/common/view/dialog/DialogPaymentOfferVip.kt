/*
 * Shows a VIP subscription offer in a dialog, with prices read from Play Billing product details.
 * The usual order is startConnection, which creates GooglePaymentVip and connects it; then
 * queryProducts, which makes a fresh dialog and fetches the product for the offer's id; then
 * setData, which fills a layout from the offer and the product's pricing phases; then show. The
 * methods share alertDialog, googlePaymentVip and notShow. setData can set notShow so that show
 * does nothing. onDestroy releases billing and clears all shared state.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreVipOffer
import com.cysarex.dating.chat.common.model.StoreVipSlide
import com.cysarex.dating.chat.store.vip.view.GooglePaymentVip
import com.cysarex.dating.chat.store.vip.view.GooglePaymentVipListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.AppLog
import kotlin.math.roundToInt
import java.util.Locale

/**
 * Extends the builder but never builds with it: show() and setCancelable() act on the dialog that
 * queryProducts creates, and both return null, so calls cannot be chained.
 */
class DialogPaymentOfferVip(context: Context, private val activity: Activity) :
    AlertDialog.Builder(context) {

    /**
     * Stays null until queryProducts runs, and every use goes through a safe call. If
     * setData runs before queryProducts, the view, cancel listener and touch-outside
     * setting are silently skipped.
     */
    private var alertDialog: AlertDialog? = null
    private val TAG = "DialogPaymentOfferVip"
    private var adapter: StoreVipOfferInfoAdapter? = null
    private var googlePaymentVip: GooglePaymentVip? = null
    /**
     * Public and overwritten by each setData call. CONTINUE passes the product given to setData,
     * and CANCEL passes null.
     */
    var onResponse: ((ResponseType, ProductDetails?) -> Unit)? = null
    /**
     * show only displays the dialog while this equals false. setData sets it to true and onDestroy
     * sets it to null, and nothing in the class sets it back to false.
     */
    private var notShow: Boolean? = false

    /**
     * CONTINUE comes from the continue button, and CANCEL comes from any cancel of the dialog,
     * including the close icon and cancelDialog.
     */
    enum class ResponseType {
        CONTINUE, CANCEL
    }

    /**
     * Builds the content view and attaches it to the dialog that queryProducts made. An exception
     * goes to Crashlytics, and whatever was already set before the throw stays in place.
     */
    fun setData(
        storeVipOffer: StoreVipOffer?, productDetail: ProductDetails?,
        onResponse: (ResponseType, ProductDetails?) -> Unit
    ) {
        try {
            // Inflated with no parent because the view is attached only at the end, through
            // setView.
            val inflaterView =
                LayoutInflater.from(context).inflate(R.layout.dialog_payment_offer_vip, null)
            val txtTitle = inflaterView.findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_title)
            val txtSubTitle1 = inflaterView.findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_subtitle1)
            val txtSubTitle2 = inflaterView.findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_subtitle2)
            val txtSubTitle3 = inflaterView.findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_subtitle3)
            val txtHeadline = inflaterView.findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_headline)
            val imgIcon = inflaterView.findViewById<ImageView>(R.id.dialog_payment_offer_vip_img_icon)
            val rv = inflaterView.findViewById<RecyclerView>(R.id.dialog_payment_offer_vip_rv)
            val btnContinue = inflaterView.findViewById<Button>(R.id.dialog_payment_offer_vip_continue)
            val btnClose = inflaterView.findViewById<ImageView>(R.id.dialog_payment_offer_vip_img_close)
            val txtNewPrice = inflaterView.findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_new_price)

            // Only the first subscription offer is read. The code treats the first pricing phase
            // as the introductory price and the last as the recurring one. With a single phase,
            // both values are the same phase.
            val offer = productDetail?.subscriptionOfferDetails?.firstOrNull()
            val firstPhase = offer?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val lastPhase = offer?.pricingPhases?.pricingPhaseList?.lastOrNull()
            val priceAmountMicros = firstPhase?.priceAmountMicros
            AppLog.logger.i(TAG, "product: ${productDetail}")
            AppLog.logger.i(TAG, "pricingPhaseList: ${firstPhase?.billingPeriod}")

            adapter = StoreVipOfferInfoAdapter()
            if (rv != null) {
                rv.layoutManager = LinearLayoutManager(context)
            }
            rv.adapter = adapter
            // The adapter is recreated on each call, so slides from an earlier setData are not
            // kept.
            storeVipOffer?.storeVipsSlide?.let { adapter?.addSlides(it) }
            this.onResponse = onResponse

            // The listener reads this.onResponse at click time, so a later assignment changes what
            // a click reports. The click does not close the dialog.
            btnContinue.setOnClickListener {
                this.onResponse?.invoke(
                    ResponseType.CONTINUE,
                    productDetail
                )
            }

            // cancel() fires the cancel listener registered below, so the close icon reports
            // CANCEL with a null product.
            btnClose.setOnClickListener { alertDialog?.cancel() }
            alertDialog?.setOnCancelListener {
                this.onResponse?.invoke(
                    ResponseType.CANCEL,
                    null
                )
            }

            // A null headline leaves the view at the layout's own visibility.
            storeVipOffer?.storeVipOfferHeadline?.let {
                txtHeadline.visibility = View.VISIBLE
                txtHeadline.setText(it)
            }

            if (imgIcon != null) {
                Glide.with(context).load(storeVipOffer?.storeVipOfferIcon).into(imgIcon)
            }
            // Falls back to the product name. The free-trial branch below may replace this title.
            txtTitle.setText(storeVipOffer?.storeVipOfferTitle ?: productDetail?.name)

            // Turns the first phase's ISO 8601 billing period into text. For example, "P3M" gives
            // "3 " plus the lowercased months string, while "P1M" gives the month word with no
            // number. Any other period, including null and "P1Y", uses R.string.test.
            val duration = when (firstPhase?.billingPeriod) {
                "P1W" -> {
                    "7 " + context.getString(R.string.days).lowercase(Locale.getDefault())
                }

                "P1M" -> {
                    context.getString(R.string.month).lowercase(Locale.getDefault())
                }

                "P3M" -> {
                    "3 " + context.getString(R.string.months).lowercase(Locale.getDefault())
                }

                "P6M" -> {
                    "6 " + context.getString(R.string.months).lowercase(Locale.getDefault())
                }

                "P3D" -> {
                    "3 " + context.getString(R.string.days).lowercase(Locale.getDefault())
                }

                "P4D" -> {
                    "4 " + context.getString(R.string.days).lowercase(Locale.getDefault())
                }

                "P5D" -> {
                    "5 " + context.getString(R.string.days).lowercase(Locale.getDefault())
                }

                "P6D" -> {
                    "6 " + context.getString(R.string.days).lowercase(Locale.getDefault())
                }

                "P7D" -> {
                    "7 " + context.getString(R.string.days).lowercase(Locale.getDefault())
                }

                else -> {
                    context.getString(R.string.test).lowercase(Locale.getDefault())
                }
            }

            // Same mapping for the last phase's period, which includes a yearly case. Unknown
            // periods give an empty string, which still goes into the evaluation_days text.
            val repeat = when (lastPhase?.billingPeriod) {
                "P1W" -> {
                    context.getString(R.string.week).lowercase(Locale.getDefault())
                }

                "P1M" -> {
                    context.getString(R.string.month).lowercase(Locale.getDefault())
                }

                "P3M" -> {
                    "3 " + context.getString(R.string.months).lowercase(Locale.getDefault())
                }

                "P6M" -> {
                    "6 " + context.getString(R.string.months).lowercase(Locale.getDefault())
                }

                "P1Y" -> {
                    "1 " + context.getString(R.string.year).lowercase(Locale.getDefault())
                }

                else -> {
                    ""
                }
            }

            // Paid introductory price. Subtitles 1 and 2 appear only when a second phase exists to
            // show the original price.
            if (priceAmountMicros != null) {
                if (priceAmountMicros > 0) {
                    firstPhase?.formattedPrice?.let { priceDes ->
                        val formatePriceReal =
                            productDetail?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.getOrNull(1)
                        if (formatePriceReal?.formattedPrice != null) {
                            // A one-month first phase uses the singular string, and every other
                            // period uses the plural one.
                            when (firstPhase.billingPeriod) {
                                "P1M" -> {
                                    txtSubTitle1.text = context.getString(
                                        R.string.get_the_first_o_month_for_o,
                                        duration,
                                        firstPhase.formattedPrice
                                    )
                                }

                                else -> {
                                    txtSubTitle1.text = context.getString(
                                        R.string.get_the_first_o_months_for_o,
                                        duration,
                                        firstPhase.formattedPrice
                                    )
                                }

                            }
                            txtSubTitle1.visibility = View.VISIBLE
                            txtSubTitle2.visibility = View.VISIBLE
                            txtSubTitle2.text = context.getString(
                                R.string.the_original_value_is_o,
                                formatePriceReal.formattedPrice
                            )
                        }
                    }

                    // The 0L fallbacks cannot apply to the first phase here, because
                    // priceAmountMicros was non-null and positive.
                    val priceAmountMicros1 = firstPhase?.priceAmountMicros ?: 0L
                    val priceAmountMicros2 = lastPhase?.priceAmountMicros ?: 0L

                    // Percentage saved by the introductory price against the regular one
                    val save = (
                        100.0 - priceAmountMicros1.toDouble() / priceAmountMicros2 * 100.0
                    ).roundToInt()

                    // Example: 2,990,000 and 9,990,000 micros give 100 − 29.93 = 70.07, which
                    // rounds to 70, shown as "70%". An intro price equal to or above the regular
                    // price gives 0 or less, and the line stays hidden. A zero regular price
                    // divides to infinity, so save becomes 100 − ∞ = −∞, which rounds to
                    // Int.MIN_VALUE and is also hidden.
                    if (save in 1..100) {
                        txtSubTitle3.text =
                            context.getString(R.string.you_will_save_o, "$save" + "%")
                        txtSubTitle3.visibility = View.VISIBLE
                    }
                }
            }

            if (priceAmountMicros != null) {
                // Free introductory phase, meaning zero or negative micros.
                if (priceAmountMicros < 1) {
                    val subscriptionOfferDetails = productDetail?.subscriptionOfferDetails ?: null
                    if (subscriptionOfferDetails != null) {
                        // The second phase carries the price charged after the trial. Without it,
                        // neither the title nor the new price changes here.
                        val formateFree = subscriptionOfferDetails[0].pricingPhases.pricingPhaseList.getOrNull(1)
                        if (formateFree?.formattedPrice != null) {
                            when {
                                // A title equal to the literal "name" means "use the product
                                // name". A null title makes equals return false, so the check
                                // falls through to the next branches.
                                storeVipOffer?.storeVipOfferTitle.equals("name") -> {
                                    txtTitle.text = productDetail?.name
                                }

                                storeVipOffer?.storeVipOfferTitle != null -> {
                                    txtTitle.text = storeVipOffer.storeVipOfferTitle
                                }

                                else -> {
                                    txtTitle.text = context.getString(
                                        R.string.free_trial_of_vip_for_o_time,
                                        duration
                                    )
                                }
                            }
                            // Combines the post-trial price, the repeat period from the last phase
                            // and the trial duration from the first phase.
                            txtNewPrice.text = context.getString(
                                R.string.evaluation_days,
                                formateFree.formattedPrice,
                                repeat,
                                duration
                            )
                        }
                    }
                }
            }

            if (priceAmountMicros != null) {
                // For an offer flagged as test-free whose first phase is paid, notShow is set, so
                // later show calls never display this dialog.
                if (storeVipOffer?.storeVipOfferIsTestFree == true) {
                    if (priceAmountMicros > 0) {
                        notShow = true
                        AppLog.logger.i(TAG, "priceAmountMicros: $priceAmountMicros")
                        AppLog.logger.i(TAG, "storeVipOfferIsTestFree: ${storeVipOffer?.storeVipOfferIsTestFree}")
                    }
                }
            }

            // Both calls apply only if queryProducts has already created the dialog.
            alertDialog?.setCanceledOnTouchOutside(false)
            alertDialog?.setView(inflaterView)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Cancelling fires the cancel listener, so onResponse receives CANCEL.
     */
    fun cancelDialog() {
        alertDialog?.cancel()
    }

    /**
     * Holds the offer slides and binds only each slide's title into the item layout.
     */
    class StoreVipOfferInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items: MutableList<StoreVipSlide> = mutableListOf()

        inner class StoreVipOfferInfoAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Notifies from the old size, so rows that were already bound are not rebound. An empty
         * list notifies a range of zero.
         */
        fun addSlides(slides: List<StoreVipSlide>) {
            val positionStart = items.size
            for (element in slides) {
                items.add(element)
            }
            notifyItemRangeInserted(positionStart, slides.size)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates this holder type.
            holder as StoreVipOfferInfoAdapterViewHolder
            val storeVipSlide = items[position]
            val title: TextView = holder.itemView.findViewById(R.id.item_vip_offer_info_txt_title)
            storeVipSlide.storeVipSlideTitle?.let {
                title.visibility = View.VISIBLE
                title.text = it
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView adds the item view itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_vip_offer_info_list,
                parent,
                false
            )
            return StoreVipOfferInfoAdapterViewHolder(view)
        }

    }

    fun launchPurchase(productDetail: ProductDetails) {
        // Does nothing until startConnection has created googlePaymentVip.
        googlePaymentVip?.launchBillingFlow(productDetail)
    }

    fun setActivity(googlePaymentVipListener: GooglePaymentVipListener) {
        // Only forwards the listener to the billing helper. Nothing is passed to an activity here.
        googlePaymentVip?.setGooglePaymentVipListener(googlePaymentVipListener)
    }

    /**
     * Must run before launchPurchase, setActivity and queryProducts. Until then
     * googlePaymentVip is null, and those calls do nothing.
     */
    fun startConnection(googlePaymentCallback: (Boolean) -> Unit) {
        // Each call replaces the billing helper with a new instance built from the stored
        // activity.
        googlePaymentVip =
            GooglePaymentVip(context, activity)

        googlePaymentVip?.connectGooglePlay(googlePaymentCallback)
    }

    fun endConnection() {
        // Releases the connection but keeps the reference.
        googlePaymentVip?.release()
    }

    /**
     * Releases billing, dismisses the dialog, then drops every reference. Setting notShow to null
     * keeps show from displaying anything afterwards.
     */
    fun onDestroy() {
        googlePaymentVip?.release()
        alertDialog?.dismiss()
        alertDialog = null
        googlePaymentVip = null
        adapter = null
        notShow = null
    }

    fun isShowingDialog(): Boolean {
        // False when no dialog exists yet.
        return alertDialog?.isShowing == true
    }

    fun queryProducts(storeVipOffer: StoreVipOffer?, callback: (ProductDetails?, Boolean) -> Unit) {
        // Keeps a showing dialog in place. Otherwise a fresh dialog replaces any previous one, so
        // setData must run after this.
        if (alertDialog != null && alertDialog!!.isShowing) return
        alertDialog = null
        alertDialog = AlertDialog.Builder(context, R.style.Theme_Livepapo_DialogTheme).create()

        // A null offer or offer id throws NullPointerException from the !! before any query. If
        // startConnection has not run, the callback is never called.
        googlePaymentVip?.queryVipProductDetail(
            storeVipOffer?.storeVipOfferId!!,
            { p0, p1 ->
                if (p0 == true) {
                    // The query asks for one product, the first of the list.
                    callback(p1?.firstOrNull(), true)
                } else {
                    // Any result other than true, including null, reports a null product and
                    // false.
                    callback(null, false)
                }
            })
    }

    /**
     * Applies to the created dialog, so it only takes effect after queryProducts.
     */
    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    override fun show(): AlertDialog? {
        if (notShow == false) {
            alertDialog?.show()
            // Gravity is set after show() so that the dialog's window exists by the time it is
            // positioned.
            alertDialog?.window?.setGravity(Gravity.TOP)
        }
        return null
    }

}
