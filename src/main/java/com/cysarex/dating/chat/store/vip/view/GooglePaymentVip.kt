/*
 * Wraps the Play Billing client to connect, look up VIP subscription products, launch purchases
 * and turn completed subscription purchases into Payment records. A caller first runs
 * connectGooglePlay, then queries product details and passes a chosen ProductDetails to
 * launchBillingFlow. Purchase results come back through onPurchasesUpdated or queryPurchases, go
 * to handlePurchase on an IO coroutine, and reach the registered GooglePaymentVipListener with a
 * PurchaseConsumer for follow-up work. Error codes become MessageType messages to the same
 * listener. After release the client, storage and reconnect flag are cleared, and later calls
 * through the null client do nothing.
 */
package com.cysarex.dating.chat.store.vip.view

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.cysarex.dating.chat.common.model.Payment
import com.cysarex.dating.chat.common.model.StoreVip
import app.common.SessionStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog

class GooglePaymentVip internal constructor(context: Context, private val activity: Activity) : PurchasesUpdatedListener {
    /**
     * Built once in init and set to null by release; every use goes through a safe call.
     */
    private var billingClient: BillingClient? = null
    private val scopeIO = CoroutineScope(Dispatchers.IO)
    /**
     * Caps delayed reconnects: with connectNum at 0 and then 1, two disconnects each schedule a
     * reconnect; on a third, connectNum is 2, so the caller's callback gets false instead.
     */
    private val MAX_NUM = 2
    private var connectNum = 0
    private var baseCacheLocal: SessionStorage? = null
    private var googlePaymentVipListener: GooglePaymentVipListener? = null

    private val TAG = "GooglePaymentVip"
    private val MILLIS = 5000
    /**
     * True from init and null after release; a pending reconnect checks it after its sleep, so a
     * release during the 5000 ms wait stops that reconnect.
     */
    private var threadCancel: Boolean? = null
    init {
        threadCancel = true
        baseCacheLocal = SessionStorage(context)
        // Registering this object as the listener routes every purchase result to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Invokes the callback with true at once if the client is already ready; otherwise it starts a
     * connection, and the callback gets true only when setup finishes with OK.
     */
    fun connectGooglePlay(callback: (Boolean) -> Unit) {
        if (billingClient != null && billingClient!!.isReady) {
            callback.invoke(true)
            return
        }
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                AppLog.logger.i(TAG, "onBillingServiceDisconnected")
                billingClient?.endConnection()
                // The same listener object is passed on, so a reconnect's setup result reaches
                // this callback again.
                retryConnection(this, callback)
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                AppLog.logger.i(TAG, "billingResult: $billingResult")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback.invoke(true)
                    // Runs right after a successful setup, so subscriptions already owned are
                    // reported through handlePurchase.
                    queryPurchases()
                }
            }
        })
    }

    fun release() {
        billingClient?.endConnection()
        billingClient = null
        baseCacheLocal = null
        threadCancel = null
    }

    /**
     * Asks for one SUBS product per StoreVip, using the id's string form; the callback's flag is
     * true only for an OK response, and the details list is passed through as returned.
     */
    fun queryVipProductDetails(listVip: List<StoreVip>, callback: (Boolean, List<ProductDetails>?) -> Unit) {
        // Check if the billing client is not null and is not ready
        if (billingClient != null && !billingClient!!.isReady) {
            callback.invoke(false, null)
            return
        }

        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (vip in listVip) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(vip.storeVipId.toString())
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            productList.add(product)
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            callback.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK, productDetailsList)
        }
    }

    /**
     * Same lookup as queryVipProductDetails, but for a single product id.
     */
    fun queryVipProductDetail(productId: String, callback: (Boolean, List<ProductDetails>?) -> Unit) {
        // Check if the billing client is not null and is not ready
        if (billingClient != null && !billingClient!!.isReady) {
            callback.invoke(false, null)
            return
        }

        val productList = ArrayList<QueryProductDetailsParams.Product>()
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        productList.add(product)

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            callback.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK, productDetailsList)
        }
    }

    fun launchBillingFlow(productDetails: ProductDetails) {
        // The purchase flow starts only when this feature check answers OK; any other result, or a
        // null client, sends ERROR to the listener.
        val billingResult = billingClient?.isFeatureSupported("fff")
        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only the first subscription offer is used; with no offers, the params are built
            // without a token.
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
            AppLog.logger.i(TAG, "offerToken vip: $offerToken")
            val productDetailsParamsList = if (offerToken != null) {
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            } else {
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            }

            val billingFlowParams = if (baseCacheLocal?.user?.userId != null) {
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(baseCacheLocal?.user?.userId!!)
                    .build()
            } else {
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
            }

            billingClient?.launchBillingFlow(activity, billingFlowParams)
        } else {
            googlePaymentVipListener?.onMessage(MessageType.ERROR)
        }
    }

    /**
     * The reconnect runs on a plain thread, since reconnectAfterDelay sleeps for 5000 ms before
     * starting the connection.
     */
    fun retryConnection(param: BillingClientStateListener, callback: (Boolean) -> Unit) {
        if (connectNum < MAX_NUM) {
            Thread { reconnectAfterDelay(param) }.start()
        } else {
            callback.invoke(false)
        }
    }

    private fun reconnectAfterDelay(param: BillingClientStateListener) {
        try {
            Thread.sleep(MILLIS.toLong())
            if (threadCancel == true) {
                // The attempt is counted before the ready check, so even a skipped reconnect uses
                // up one of the MAX_NUM tries.
                connectNum++
                if (billingClient == null || !billingClient!!.isReady) {
                    AppLog.logger.i(TAG, "reconnect startConnection ================================")
                    billingClient?.startConnection(param)
                }
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a billing response code to a log line and, for the unavailable, timeout and cancel
     * codes, a MessageType sent to the listener; PURCHASED and PENDING states under OK are only
     * logged.
     */
    internal fun handleResponseCode(purchase: Purchase?, responseCode: Int) {
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val purchaseState = purchase?.purchaseState
                when (purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        AppLog.logger.i(TAG, "PURCHASED")
                    }
                    Purchase.PurchaseState.PENDING -> {
                        AppLog.logger.i(TAG, "PENDING")
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                AppLog.logger.i(TAG, "USER_CANCELED")
                googlePaymentVipListener?.onMessage(MessageType.CANCELED)
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                AppLog.logger.i(TAG, "SERVICE_UNAVAILABLE")
                googlePaymentVipListener?.onMessage(MessageType.SERVICE_UNAVAILABLE)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                AppLog.logger.i(TAG, "BILLING_UNAVAILABLE")
                googlePaymentVipListener?.onMessage(MessageType.BILLING_UNAVAILABLE)
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                AppLog.logger.i(TAG, "ITEM_UNAVAILABLE")
                googlePaymentVipListener?.onMessage(MessageType.ITEM_UNAVAILABLE)
            }
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                AppLog.logger.i(TAG, "SERVICE_TIMEOUT")
                googlePaymentVipListener?.onMessage(MessageType.SERVICE_TIMEOUT)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                AppLog.logger.i(TAG, "ITEM_ALREADY_OWNED")
                AppLog.logger.i(TAG, "ITEM_ALREADY_OWNED purchase: $purchase")
                // Re-reads owned subscriptions, so a purchased one still reaches the listener
                // through handlePurchase.
                queryPurchases()
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                AppLog.logger.i(TAG, "ITEM_NOT_OWNED")
            }
            else -> {
                // Handle any other error codes.
                AppLog.logger.i(TAG, "Handle any other error codes. $responseCode")
            }
        }
    }

    /**
     * Reads the owned SUBS purchases without checking the billing result; each purchase in the
     * PURCHASED state is handled on its own IO coroutine.
     */
    fun queryPurchases() {
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { _, purchaseList ->
            if (purchaseList.isNotEmpty()) {
                for (purchase in purchaseList) {
                    // Only completed purchases are handed on; pending and unspecified ones are skipped
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        scopeIO.launch {
                            handlePurchase(purchase)
                        }
                    }
                }
            } else {
                AppLog.logger.i(TAG, "queryPurchasesAsync purchaList is Empty")
            }
        }
    }

    /**
     * Looks up one SUBS product and hands only the first returned entry to succeeded; a non-OK
     * result or an empty list calls filure.
     */
    private fun queryProductDetails(productID: String, vipFunction: VipFunction) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productID)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()
        billingClient?.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                vipFunction.succeeded(productDetailsList[0])
            } else {
                vipFunction.filure()
            }
        }
    }

    /**
     * On OK each returned purchase is handled on its own IO coroutine, whatever its state; on any
     * other code the code goes to handleResponseCode with no purchase.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (purchase in purchases) {
                    scopeIO.launch {
                        handlePurchase(purchase)
                    }
                }
            }
        } else {
            handleResponseCode(null, billingResult.responseCode)
        }
    }

    /**
     * Builds a Payment from the purchase's fields and sends it to the listener together with a
     * PurchaseConsumer for this purchase.
     */
    private fun handlePurchase(purchase: Purchase) {
        val paym = Payment()
        if (purchase.products.isNotEmpty()) {
            if (purchase.products.size > 0) {
                paym.paymentProductId = purchase.products[0]
                // Only the first product id of the purchase is recorded and looked up.
                queryProductDetails(purchase.products[0], object : VipFunction {
                    override fun succeeded(productDetails: ProductDetails) {
                        // Price, description and name are set inside the async details callback;
                        // on failure they remain unset.
                        paym.paymentPrice = productDetails.subscriptionOfferDetails?.firstOrNull()
                            ?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice

                        paym.paymentDesc = productDetails.description
                        // The name field receives the same formatted price string as paymentPrice.
                        paym.paymentName = paym.paymentPrice
                    }

                    override fun filure() {
                    }
                })
            }
        }

        paym.paymentType = BillingClient.ProductType.SUBS
        paym.paymentPackageName = purchase.packageName
        paym.paymentOrderId = purchase.orderId
        paym.paymentPurchaseToken = purchase.purchaseToken
        paym.paymentPurchaseState = purchase.purchaseState
        paym.paymentPurchaseTime = purchase.purchaseTime.toString()
        paym.paymentAutoRenewing = purchase.isAutoRenewing
        paym.paymentAcknowledged = purchase.isAcknowledged
        paym.paymentOriginalJson = purchase.originalJson

        // The consumer gets this instance, so it can reach the client and listener through the
        // companion accessors.
        googlePaymentVipListener?.onPayment(paym, PurchaseConsumer(purchase, this))
    }

    fun setGooglePaymentVipListener(googlePaymentVipListener: GooglePaymentVipListener) {
        this.googlePaymentVipListener = googlePaymentVipListener
    }

    companion object {
        // Read by PurchaseConsumer, which acts on this instance's client and listener.
        @JvmStatic
        fun getBillingClient(payment: GooglePaymentVip): BillingClient? = payment.billingClient

        @JvmStatic
        fun getGooglePaymentVipListener(payment: GooglePaymentVip): GooglePaymentVipListener? = payment.googlePaymentVipListener
    }

    /**
     * handleResponseCode and launchBillingFlow send these values through the listener's onMessage.
     */
    enum class MessageType {
        SUCCESS,
        ERROR,
        CANCELED,
        BILLING_UNAVAILABLE,
        SERVICE_UNAVAILABLE,
        ITEM_UNAVAILABLE,
        SERVICE_TIMEOUT
    }
}
