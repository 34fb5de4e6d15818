/*
 * Runs the coin store screen on two sources. CoinPresenter handles the balance, the product list
 * and the server's check of purchases. GooglePayment handles the billing connection and the
 * purchase flow. onCreate asks for the balance and starts the billing connection, and once it is
 * connected, updateUi loads the products. A reported purchase comes back through onPaymentDetails
 * and goes to the presenter with a PurchaseConsumer that holds the billing callback. handleResult
 * then hides the progress and passes the server's answer to that callback. onDestroy ends the
 * billing connection and drops GooglePayment.
 */
package com.cysarex.dating.chat.store.coin.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ConnectionListener
import app.session.SessionContext
import app.ui.dialog.showConfirmDialog
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import coinstore.CoinPresenter
import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Payment
import com.cysarex.dating.chat.store.coin.view.adapter.CoinAdapter
import services.AppServices

/**
 * The coin store: the balance (first from the extra key_coin_quantity, then from the server), the
 * coin products with their store prices, a purchase per row, and help. A purchase the billing side
 * reports is sent to the server; once accepted it is consumed and the balance reloads.
 */
class CoinActivity : AppCompatActivity(), GooglePaymentListener, ConnectionListener {

    lateinit var presenter: CoinPresenter
    /**
     * This is nullable because onDestroy clears it, and every use goes through ?., so calls made
     * through it after onDestroy do nothing.
     */
    var googlePayment: GooglePayment? = null
    lateinit var coinAdapter: CoinAdapter
    private lateinit var coinValue: TextView
    private lateinit var progress: View
    private lateinit var retry: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin)
        setSupportActionBar(findViewById<Toolbar>(R.id.coin_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.store_coins_title)
        coinValue = findViewById(R.id.coin_txt_value)
        progress = findViewById(R.id.coin_progress)
        retry = findViewById(R.id.coin_btn_retry)
        (intent.extras?.get("key_coin_quantity") as Int?)?.let { showCoinQuantity(it) }

        // Of the five values a tap passes, only the product details are used.
        coinAdapter = CoinAdapter { _, productDetails, _, _, _ -> onCoinClick(productDetails) }
        val list = findViewById<RecyclerView>(R.id.coin_rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = coinAdapter
        findViewById<View>(R.id.coin_btn_help).setOnClickListener(CoinActivityClickListener(this, 0))
        retry.setOnClickListener(CoinActivityClickListener(this, 1))

        presenter = CoinPresenter(this, SessionContext(AppServices(applicationContext, 21), 21))
        googlePayment = GooglePayment(this, this).also { it.setGooglePaymentListener(this) }
        presenter.loadCoin()
        onCoinAction()
    }

    /** Connects to billing; once connected the products load (updateUi). Also the retry button. */
    fun onCoinAction() {
        showRetry(false)
        showLoading(true)
        googlePayment?.connectGooglePlay(PaymentDetailsSetter(this, 1))
    }

    private fun onCoinClick(productDetails: ProductDetails?) {
        // A row without product details can't be bought, so the user gets an error instead of a
        // purchase flow.
        if (productDetails != null) {
            googlePayment?.launchPurchaseFlow(productDetails)
        } else {
            showError(getString(R.string.store_product_unavailable))
        }
    }

    /** The "purchase done" dialog's OK: the balance is read again. */
    fun onPurchaseSuccess() {
        presenter.loadCoin()
    }

    fun showError(message: String) {
        showToast(message)
    }

    fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showRetry(show: Boolean) {
        retry.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showCoinQuantity(quantity: Int) {
        coinValue.text = quantity.toString()
    }

    override fun onMessage(messageType: GooglePayment.MessageType) {
        // The reply is posted to the main thread, since the dialog and toasts must run there
        // whatever thread billing reports on.
        runOnUiThread {
            when (messageType) {
                GooglePayment.MessageType.SUCCESS -> showConfirmDialog(
                    getString(R.string.store_purchase_done_title),
                    getString(R.string.store_coins_added),
                    false,
                    getString(android.R.string.ok),
                    getString(R.string.store_close),
                    CoinActivityResultHandler(this)
                )
                // Any message other than SUCCESS and CANCELED is shown as a general billing error.
                GooglePayment.MessageType.CANCELED -> showError(getString(R.string.store_purchase_canceled))
                else -> showError(getString(R.string.store_billing_error))
            }
        }
    }

    override fun onPaymentDetails(payment: Payment?, callback: ((Boolean) -> Unit)?) {
        runOnUiThread { showLoading(true) }
        // A null callback is replaced by one that does nothing, so PurchaseConsumer always has
        // something to call with the result.
        presenter.sendPayment(payment, PurchaseConsumer(1, callback ?: { _: Boolean -> }, this))
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            // Declining the retry closes the store, and retrying reconnects billing, which reloads
            // the products. An UNAUTHORIZED change closes the screen at once.
            runOnUiThread { showNoInternetDialog { tryAgain, _ -> if (tryAgain) onCoinAction() else finish() } }
        } else if (type == ConnectionType.UNAUTHORIZED) {
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // The billing connection is ended before the reference is cleared, and both happen before
        // the presenter is released.
        googlePayment?.endConnection()
        googlePayment = null
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /** Billing is connected: the products load. */
        @JvmStatic
        fun updateUi(activity: CoinActivity) {
            activity.presenter.loadStoreCoins()
        }

        /** The server's answer to a reported purchase: the purchase is consumed when accepted. */
        @JvmStatic
        fun handleResult(callback: (Any?) -> Any, activity: CoinActivity, success: Boolean) {
            // The progress shown in onPaymentDetails is hidden before the result goes back to
            // billing.
            activity.showLoading(false)
            callback.invoke(success)
        }
    }
}
