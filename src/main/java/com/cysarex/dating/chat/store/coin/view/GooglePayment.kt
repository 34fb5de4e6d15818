/*
 * Wraps a Play Billing client for one-time coin purchases. It connects to the billing service with
 * a bounded retry, queries product details for coin lists or product pairs, and launches the
 * purchase flow. Purchases from a finished flow (onPurchasesUpdated) and owned purchases found by
 * queryPurchases both end in handlePurchase. handlePurchase runs on an IO coroutine and turns each
 * purchase into a Payment for the GooglePaymentListener. Callers connect first, set the listener
 * before purchases arrive, and call endConnection when done. After that the client reference is
 * null and calls made through it are skipped.
 */
package com.cysarex.dating.chat.store.coin.view

import android.app.Activity
import android.content.Context
import app.common.SessionStorage
import callbacks.ProductDetailsCallback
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
import com.cysarex.dating.chat.common.model.StoreCoin
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog

class GooglePayment(
  context: Context,
  private val activity: Activity,
) : PurchasesUpdatedListener {
  val TAG = GooglePayment::class.java.simpleName
  /**
   * Supplies the cached user whose id, when present, is attached to the billing flow;
   * endConnection clears it.
   */
  private var baseCacheLocal: SessionStorage? = SessionStorage(context)
  /**
   * Built once in init; nothing in this class recreates it after endConnection sets it to null.
   */
  var billingClient: BillingClient? = null
  /**
   * Receives messages and payments; while null, the null-safe calls drop them.
   */
  internal var googlePaymentListener: GooglePaymentListener? = null
  private val scopeIO: CoroutineScope = CoroutineScope(Dispatchers.IO)
  /**
   * Retry budget for startConnectionWithRetry: with MAX_NUM 2 and MILLIS 5000, there are at most
   * two reconnect attempts, each made after a 5 s sleep.
   */
  private val MAX_NUM = 2
  private val MILLIS = 5000
  /**
   * Counts reconnect attempts actually made; only endConnection resets it.
   */
  private var connectNum = 0
  /**
   * Retry threads check this after sleeping, and only true lets them reconnect; endConnection sets
   * it to null, so pending retries stop.
   */
  private var threadCancel: Boolean? = true

  /**
   * Registers this object as the purchases listener, so every purchase flow result arrives in
   * onPurchasesUpdated; enablePendingPurchases lets pending transactions be reported.
   */
  init {
    billingClient =
      BillingClient
        .newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()
  }

  /**
   * Ends the service connection and clears all connection state, including the retry count and the
   * flag that retry threads check.
   */
  fun endConnection() {
    if (billingClient != null) {
      billingClient!!.endConnection()
    }
    billingClient = null
    connectNum = 0
    baseCacheLocal = null
    threadCancel = null
  }

  /**
   * Reports true at once when the client is ready. Otherwise it starts a connection: setup OK
   * reports true and reloads owned purchases, while a disconnect goes to the retry path, which
   * reports false once the budget is spent. A setup code other than OK invokes nothing.
   */
  fun connectGooglePlay(callback: (Boolean) -> Unit) {
    if (billingClient != null && billingClient!!.isReady) {
      callback.invoke(true)
      return
    }
    billingClient?.startConnection(object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            AppLog.logger.info(TAG, "onBillingServiceDisconnected")
            billingClient?.endConnection()
            // Passes this same listener, so a reconnect lands back here and a further disconnect
            // can schedule another attempt.
            startConnectionWithRetry(this,callback)
        }

      override fun onBillingSetupFinished(billingResult: BillingResult) {
        AppLog.logger.info(TAG, "billingResult: " + billingResult)
        val responseCode = billingResult.responseCode
        if (BillingClient.BillingResponseCode.OK == responseCode) {
          callback.invoke(true)
            // Reloads owned purchases so that ones already PURCHASED are passed to handlePurchase.
            queryPurchases()
        }
      }
    })
  }

    /**
     * Builds one INAPP entry per coin plus one for its promotion, so two coins, one of them
     * promoted, give three product ids. The handler gets false only when a client exists but isn't
     * ready.
     */
    fun queryStoreCoinDetails(
    storeCoins: List<StoreCoin>,
    handler: (Boolean, List<ProductDetails>?) -> Unit,
  ) {
    if (billingClient != null && !billingClient!!.isReady) {
      handler.invoke(false, null)
      return
    }

    val productList: MutableList<QueryProductDetailsParams.Product> =
      ArrayList()
    for (product in storeCoins) {
        productList.add(
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(product.storeCoinId.toString())
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
        )

        product.storeCoinItemPromotion?.let {
        productList.add(
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(it.storeCoinId.toString())
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
        )
        }
    }
    val queryProductDetailsParams =
      QueryProductDetailsParams
        .newBuilder()
        .setProductList(
          productList,
        ).build()

        // The billing result is not inspected; the handler receives true with whatever list comes
        // back.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { _, productDetailsList ->
            handler.invoke(true, productDetailsList)
        }
    }

    /**
     * Requests a product and, when given, its promotional counterpart in one query. The response
     * goes to ProductDetailsCallback together with both ids and the caller's callback.
     */
    fun queryProductPair(
        productId: String,
        productPromoId: String?,
        callback: (Boolean, ProductDetails?, ProductDetails?) -> Unit
    ) {
        if (billingClient != null && !billingClient!!.isReady) {
            callback.invoke(false, null, null)
            return
        }

        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        if (productPromoId != null) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productPromoId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient?.queryProductDetailsAsync(params, ProductDetailsCallback(productPromoId, callback, productId, 18))
    }

  /**
   * Proceeds only when the client reports PRODUCT_DETAILS support as OK; a missing client or any
   * other code sends ERROR to the listener.
   */
  fun launchPurchaseFlow(productDetails: ProductDetails) {
      val responseCode =
          billingClient?.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
      if (responseCode?.responseCode == BillingClient.BillingResponseCode.OK) {
          // Takes the token of the first subscription offer if one exists; when it is null, the
          // params are built without a token.
          val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
          AppLog.logger.info(this.TAG, "offerToken: $offerToken")

          val productDetailsParamsList =
              if (offerToken != null) {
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
          // Attaches the cached user's id as the account id only when a user id is present.
          val billingFlowParams =
              if (baseCacheLocal?.user?.userId != null) {
                  BillingFlowParams.newBuilder()
                      .setProductDetailsParamsList(productDetailsParamsList)
                      .setObfuscatedAccountId(baseCacheLocal?.user?.userId!!)
                      .build()
              } else {
                  BillingFlowParams.newBuilder()
                      .setProductDetailsParamsList(productDetailsParamsList)
                      .build()
              }

          // The outcome of the flow arrives later in onPurchasesUpdated.
          billingClient?.launchBillingFlow(activity, billingFlowParams)
      } else {
          googlePaymentListener?.onMessage(MessageType.ERROR)
      }
  }

  /**
   * Maps a failing response code to a listener message. ITEM_ALREADY_OWNED reloads purchases so
   * the owned item is processed again. ITEM_NOT_OWNED, OK and unknown codes only log.
   */
  fun handleBillingError(
    item: Purchase?,
    responseValue: Int,
  ) {
    when (responseValue) {
      BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
        AppLog.logger.info(TAG, "ITEM_ALREADY_OWNED")
        AppLog.logger.info(TAG, "ITEM_ALREADY_OWNED purchase: $item")
          queryPurchases()
      }

      BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
        AppLog.logger.info(
          TAG,
          "ITEM_NOT_OWNED",
        )

      BillingClient.BillingResponseCode.USER_CANCELED -> {
          AppLog.logger.info(TAG, "USER_CANCELED")
          googlePaymentListener?.onMessage(MessageType.CANCELED)
      }

      BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
          AppLog.logger.info(TAG, "SERVICE_UNAVAILABLE")
          googlePaymentListener?.onMessage(MessageType.SERVICE_UNAVAILABLE)
      }

      BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
          AppLog.logger.info(TAG, "BILLING_UNAVAILABLE")
          googlePaymentListener?.onMessage(MessageType.BILLING_UNAVAILABLE)
      }

      BillingClient.BillingResponseCode.OK -> {
        if (item == null) {
          return
        }
        if (item.purchaseState == Purchase.PurchaseState.PURCHASED) {
          AppLog.logger.info(TAG, "PURCHASED")
        } else if (item.purchaseState == Purchase.PurchaseState.PENDING) {
          AppLog.logger.info(TAG, "PENDING")
        }
      }

      BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
          AppLog.logger.info(TAG, "ITEM_UNAVAILABLE")
          googlePaymentListener?.onMessage(MessageType.ITEM_UNAVAILABLE)
      }

      BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
        AppLog.logger.info(TAG, "SERVICE_TIMEOUT")
          googlePaymentListener?.onMessage(MessageType.SERVICE_TIMEOUT)
      }

      else ->
        // Handle any other error codes.
        AppLog.logger.info(
          TAG,
          "Handle any other error codes. $responseValue",
        )
    }
  }

  /** Handle a callback that purchases were updated from the Billing library  */
  override fun onPurchasesUpdated(
    billingResult: BillingResult,
    purchases: MutableList<Purchase>?,
  ) {
    // Any non-OK result, USER_CANCELED included, goes to handleBillingError without a purchase.
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
      if (purchases != null) {
        for (purchase in purchases) {
          AppLog.logger.info(TAG, "PurchasesUpdatedListener: $purchases")
          // Each purchase gets its own IO coroutine, so there is no fixed order between purchases.
          scopeIO.launch {
            handlePurchase(purchase = purchase)
          }
        }
      }
    } else {
      handleBillingError(item = null, responseValue = billingResult.responseCode)
    }
  }

  /**
   * Copies the purchase's fields into a Payment and hands it to the listener with a
   * PurchaseConsumer built on this purchase. Only the first product id is used, and its details
   * are requested separately for PaymentDetailsSetter.
   */
  private fun handlePurchase(purchase: Purchase) {
    val payment =
      Payment().apply {
          if (purchase.products.isNotEmpty()) {
              if (purchase.products.size > 0) {
                  paymentProductId = purchase.products[0]
                  queryProductDetails(
                      purchase.products[0],
                      PaymentDetailsSetter(this, 0),
                  )
              }
          }
          // The type is always INAPP, matching the only product type this class queries.
          paymentType = BillingClient.ProductType.INAPP
          paymentPackageName = purchase.packageName
          paymentOrderId = purchase.orderId
          paymentPurchaseToken = purchase.purchaseToken
          paymentPurchaseState = purchase.purchaseState
          paymentPurchaseTime = purchase.purchaseTime.toString()
          paymentAutoRenewing = purchase.isAutoRenewing
          paymentAcknowledged = purchase.isAcknowledged
          paymentOriginalJson = purchase.originalJson
      }
    googlePaymentListener?.onPaymentDetails(payment, PurchaseConsumer(0, purchase, this@GooglePayment))
  }

  /**
   * Requests details for one INAPP product. Only the first returned entry reaches the setter, so
   * an empty list means the setter is never called.
   */
  private fun queryProductDetails(
    productId: String,
    paymentDetailsSetter: PaymentDetailsSetter,
  ) {
    val queryProductDetailsParams =
      QueryProductDetailsParams
        .newBuilder()
        .setProductList(
          listOf(
            QueryProductDetailsParams.Product
              .newBuilder()
              .setProductId(productId)
              .setProductType(BillingClient.ProductType.INAPP)
              .build(),
          ),
        ).build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            productDetailsList.firstOrNull()?.let(paymentDetailsSetter)
        }
  }

  /**
   * Asks the library for owned INAPP purchases and forwards the list to processPurchases.
   */
  fun queryPurchases() {
      val queryPurchasesParams = QueryPurchasesParams.newBuilder()
          .setProductType(BillingClient.ProductType.INAPP)

      billingClient?.queryPurchasesAsync(queryPurchasesParams.build()) { billingResult, purchaseList ->
          processPurchases(billingResult, purchaseList)
      }
  }

  /**
   * Forwards only PURCHASED items to handlePurchase. PENDING and UNSPECIFIED_STATE items are just
   * logged, and the billing result is not checked.
   */
  private fun processPurchases(
    billingResult: BillingResult,
    purchaseList: List<Purchase>,
  ) {
    if (purchaseList.isNotEmpty()) {
      for (purchase in purchaseList) {
        AppLog.logger.info(TAG, "purchaseList: $purchase")
        when {
          purchase.purchaseState == Purchase.PurchaseState.PURCHASED -> {
              AppLog.logger.info(TAG, "queryPurchasesAsync OWNED")
              scopeIO.launch {
                  handlePurchase(purchase = purchase)
              }
          }

          purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE -> {
              AppLog.logger.info(TAG, "queryPurchasesAsync NOT OWNED")
          }

          purchase.purchaseState == Purchase.PurchaseState.PENDING -> {
              AppLog.logger.info(TAG, "queryPurchasesAsync PENDING")
          }
        }
      }
    }
  }

    // Reconnects after a delay of MILLIS, at most MAX_NUM times.
    fun startConnectionWithRetry(
        listener: BillingClientStateListener,
        callback: (Boolean) -> Unit
    ) {
        // Each attempt runs on a new thread that sleeps MILLIS, then reconnects only if the flag
        // is still true. Example with MAX_NUM 2: the first disconnect raises connectNum from 0 to
        // 1, the second from 1 to 2, and a third finds 2 and reports false.
        if (connectNum < MAX_NUM) {
            thread {
                try {
                    Thread.sleep(MILLIS.toLong())
                    // After endConnection the flag is null, so the thread exits without counting
                    // an attempt.
                    if (threadCancel == true) {
                        connectNum++
                        if (billingClient == null || !billingClient!!.isReady) {
                            AppLog.logger.info(TAG, "reconnect startConnection ================================")
                            billingClient?.startConnection(listener)
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        } else {
            // The retry budget is spent, so the caller is told the connection failed.
            callback.invoke(false)
        }
    }

  /**
   * Messages sent to the listener; SUCCESS is not sent anywhere in this class.
   */
  enum class MessageType {
    SUCCESS,
    ERROR,
    CANCELED,
    BILLING_UNAVAILABLE,
    SERVICE_UNAVAILABLE,
    ITEM_UNAVAILABLE,
    SERVICE_TIMEOUT,
  }

  /**
   * Must be called before purchases arrive; otherwise their payments and messages are dropped.
   */
  fun setGooglePaymentListener(googlePaymentListener: GooglePaymentListener) {
    this.googlePaymentListener = googlePaymentListener
  }
}
