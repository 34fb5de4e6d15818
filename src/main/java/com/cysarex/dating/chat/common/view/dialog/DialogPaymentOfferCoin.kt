/*
 * Shows a coin offer in a separately created AlertDialog and routes its purchase through a
 * GooglePayment instance. A caller connects with startConnection, then calls queryProducts to
 * recreate the dialog and fetch the regular and offer product details. It then passes those
 * details to setData, which fills the view and wires the continue and close buttons to onResponse.
 * A CONTINUE response carries the regular product details, which the caller can hand to
 * launchPurchase. onDestroy ends the billing connection and drops both the dialog and
 * GooglePayment, so startConnection and queryProducts must run again before reuse.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.store.coin.view.GooglePayment
import com.cysarex.dating.chat.store.coin.view.GooglePaymentListener
import androidx.appcompat.app.AlertDialog

/**
 * Shows a coin offer and runs its purchase through GooglePayment. Call startConnection first:
 * queryProducts, setActivity and launchPurchase use googlePayment and are skipped while it is
 * null.
 */
class DialogPaymentOfferCoin(context: Context, private val activity: Activity) :
        AlertDialog.Builder(context) {

    private val TAG = "DialogPaymentOfferCoin"
    /**
     * False at first, true after show(), null after onDestroy. isShowingDialog() counts null as false.
     */
    private var isShow: Boolean? = false

    /**
     * Replaced by each queryProducts call. Until that first call, setData, show, cancel and
     * setCancelable do nothing, since each reaches the dialog through a safe call.
     */
    private var alertDialog: AlertDialog? = null
    private var googlePayment: GooglePayment? = null

    /**
     * Stored so the button and cancel listeners invoke the callback passed to the most recent
     * setData call.
     */
    lateinit var onResponse: (ResponseType, ProductDetails?) -> Unit

    enum class ResponseType {
        CONTINUE,
        CANCEL
    }

    fun setData(
        storeCoinOffer: StoreCoinOffer,
        storeCoinOfferProductDetails: ProductDetails?,
        storeCoinOfferOfferProductDetails: ProductDetails?,
        onResponse: (ResponseType, ProductDetails?) -> Unit
    ) {

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_payment_offer_coin, null)

        val headline = view.findViewById<TextView>(R.id.dialog_payment_offer_coin_view_headline)
        val icon = view.findViewById<ImageView>(R.id.dialog_payment_offer_coin_img_icon)
        val coin = view.findViewById<TextView>(R.id.dialog_payment_offer_coin_txt_coin)
        val priceOld = view.findViewById<TextView>(R.id.dialog_payment_offer_coin_price_old)
        val priceX = view.findViewById<ImageView>(R.id.dialog_payment_offer_coin_price_x)
        val price = view.findViewById<TextView>(R.id.dialog_payment_offer_coin_price)
        val continueButton = view.findViewById<Button>(R.id.dialog_payment_offer_coin_continue)
        val close = view.findViewById<ImageView>(R.id.dialog_payment_offer_coin_close)

        this.onResponse = onResponse
        continueButton.setOnClickListener {
            // Always reports the regular product details, even when an offer price is shown, and
            // they are null if none were found.
            this.onResponse(ResponseType.CONTINUE, storeCoinOfferProductDetails)
        }
        close.setOnClickListener {
            // If setData ran after queryProducts, cancelling fires the listener below, which
            // reports CANCEL with null details.
            alertDialog?.cancel()
        }

        // This only takes effect if queryProducts has already created alertDialog. Otherwise the
        // ?. call skips it.
        alertDialog?.setOnCancelListener {
            this.onResponse(ResponseType.CANCEL, null)
        }

        headline.text = storeCoinOffer.storeCoinOfferHeadline
        if (icon != null) {
            Glide.with(context)
                    .load(storeCoinOffer.storeCoinOfferIcon)
                    .into(icon)
        }

        coin.text = storeCoinOffer.storeCoinOfferValue

        // Prefers the store's localized one-time price. When the details or their one-time offer
        // details are null, for example, the label shows storeCoinOfferPrice instead.
        val formattedPrice = storeCoinOfferProductDetails?.run {
            oneTimePurchaseOfferDetails?.formattedPrice
        } ?: storeCoinOffer.storeCoinOfferPrice

        price.text = formattedPrice

        // priceOld and its cross image appear only when the offer has an offer id and the offer
        // details carry a formatted one-time price. Otherwise they keep whatever visibility the
        // layout gives them.
        if (storeCoinOffer.storeCoinOfferIdOffer != null) {
            storeCoinOfferOfferProductDetails?.let {
                it.oneTimePurchaseOfferDetails?.formattedPrice?.let { formattedPrice ->
                    priceOld.text =
                        storeCoinOfferOfferProductDetails?.oneTimePurchaseOfferDetails?.formattedPrice
                    priceOld.visibility = View.VISIBLE
                    priceX.visibility = View.VISIBLE
                }
            }
        }

        // Tapping outside neither closes the dialog nor reports CANCEL.
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.setView(view)
    }

    fun cancel() {
        alertDialog?.cancel()
    }

    // Recreates the dialog and queries the product details of the offer, unless it is already showing.
    fun queryProducts(
        storeCoinOffer: StoreCoinOffer,
        onResult: (ProductDetails?, ProductDetails?, Boolean) -> Unit
    ) {
        // Keeps the visible dialog and returns without querying, so onResult is not called in this
        // case.
        if (alertDialog?.isShowing == true) return
        alertDialog = null
        // The new dialog has none of the view or cancel listener set on the previous one, so
        // setData must be called again after this.
        alertDialog =
            AlertDialog.Builder(
                    context,
                    R.style.Theme_Livepapo_Dialog_Transparent
                )
                .create()
        // Throws if storeCoinOfferId is null. While googlePayment is null no query runs and
        // onResult is never called. The ready flag is passed on as the last argument.
        googlePayment?.queryProductPair(
                storeCoinOffer.storeCoinOfferId!!,
                storeCoinOffer.storeCoinOfferIdOffer,
    { isReady, details, offerDetails ->
                onResult(details, offerDetails, isReady)
            }
        )

    }

    /**
     * Affects only the current alertDialog and returns null instead of a builder, so calls cannot
     * be chained.
     */
    override fun setCancelable(isCancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(isCancelable)
        return null
    }

    /**
     * Sets isShow even when no dialog exists. Cancelling never resets it, so isShowingDialog stays
     * true until onDestroy.
     */
    override fun show(): AlertDialog? {
        alertDialog?.show()
        isShow = true
        return null
    }

    fun isShowingDialog(): Boolean {
        return isShow == true
    }

    fun setActivity(paymentListener: GooglePaymentListener) {
        googlePayment?.setGooglePaymentListener(paymentListener)
    }

    fun startConnection(paymentCallback: (Boolean) -> Unit) {
        // Each call replaces googlePayment with a new instance without ending the previous
        // connection.
        googlePayment = GooglePayment(context, activity)
        googlePayment?.connectGooglePlay {
            paymentCallback(it)
        }
    }

    /**
     * Unlike onDestroy, this keeps googlePayment, so its listener stays set.
     */
    fun endConnection() {
        googlePayment?.endConnection()
    }

    fun onDestroy() {
        isShow = null
        googlePayment?.endConnection()
        googlePayment = null
        alertDialog?.dismiss()
        alertDialog = null
    }

    fun launchPurchase(payment: ProductDetails) {
        googlePayment?.launchPurchaseFlow(payment)
    }

}
