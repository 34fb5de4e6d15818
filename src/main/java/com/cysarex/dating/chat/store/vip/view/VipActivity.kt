/*
 * Wires the VIP store screen: the plan list, the subscribe and preview buttons, the VIP presenter
 * and the billing helper, created in that order in onCreate. The subscribe button stays off while
 * billing connects, and turns on only when updateUi clears the busy state while a plan is
 * selected. The adapter's callback runs updateUi. Billing outcomes become toasts, and each
 * reported subscription goes to the presenter with its acknowledge callback. Lost connectivity
 * offers a retry, and a lost session closes the screen. onDestroy releases billing before the
 * presenter.
 */
package com.cysarex.dating.chat.store.vip.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ConnectionListener
import app.di.PresenterDependencies
import app.session.SessionContext
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Payment
import com.cysarex.dating.chat.store.vip.view.adapter.VipProductAdapter
import services.AppServices
import vipstore.VipPresenter

/**
 * The VIP store: the plans with their store prices (the first one selected), subscribe, and the
 * preview of what VIP gives. Once billing is connected the status and plans load (VipTask). A
 * subscription the billing side reports is sent to the server; typeCode 300 closes the store.
 */
class VipActivity : AppCompatActivity(), GooglePaymentVipListener, ConnectionListener {

    /**
     * Read by updateUi for the user level. It is set before billing connects, so any later billing
     * callback finds it initialized.
     */
    lateinit var presenter: VipPresenter
    /**
     * Nullable so onDestroy can drop it. Every use goes through ?. and is skipped once it is null.
     */
    var googlePaymentVip: GooglePaymentVip? = null
    lateinit var vipAdapter: VipProductAdapter
    private lateinit var progress: View
    private lateinit var status: TextView
    private lateinit var offer: TextView
    private lateinit var subscribe: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        setSupportActionBar(findViewById<Toolbar>(R.id.vip_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.store_vip_title)
        progress = findViewById(R.id.vip_progress)
        status = findViewById(R.id.vip_txt_status)
        offer = findViewById(R.id.vip_txt_offer)
        subscribe = findViewById(R.id.vip_btn_subscribe)

        // Whatever the adapter reports, the status line and the subscribe button are recomputed
        // from the presenter's user and the current selection.
        vipAdapter = VipProductAdapter { _, _ -> updateUi(this) }
        vipAdapter.setVipProductViewListener(object : VipProductAdapter.VipProductViewListener {
            override fun onPricesReady(regularProductPrice: String, discountedRegularProductPrice: String) {
                // The format receives the discounted price first, then the regular one.
                offer.text = getString(R.string.store_vip_offer, discountedRegularProductPrice, regularProductPrice)
                offer.visibility = View.VISIBLE
            }

            override fun onOfferMissing() {
                offer.visibility = View.GONE
            }
        })
        val list = findViewById<RecyclerView>(R.id.vip_rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = vipAdapter
        subscribe.setOnClickListener(VipClickListener(this, 0))
        findViewById<View>(R.id.vip_btn_preview).setOnClickListener(VipClickListener(this, 1))

        presenter = VipPresenter(this, PresenterDependencies(SessionContext(AppServices(applicationContext, 22), 22), null))
        googlePaymentVip = GooglePaymentVip(this, this).also { it.setGooglePaymentVipListener(this) }
        // Loading and busy are set before connecting, so the subscribe button stays disabled until
        // updateUi runs with a selected plan.
        showLoading(true)
        setBusy(true)
        googlePaymentVip?.connectGooglePlay(VipFunctionAdapter(this, 1))
    }

    fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** While busy, subscribing is off. */
    fun setBusy(busy: Boolean) {
        // Enabled only when not busy and the adapter has selected product details. For example,
        // setBusy(false) with no plan loaded still leaves it off.
        subscribe.isEnabled = !busy && vipAdapter.getSelectedProductDetails() != null
    }

    override fun onMessage(messageType: GooglePaymentVip.MessageType) {
        // Moves to the main thread before toasting, whichever thread reports the outcome. Any type
        // other than SUCCESS and CANCELED shows the billing error.
        runOnUiThread {
            when (messageType) {
                GooglePaymentVip.MessageType.SUCCESS -> showToast(getString(R.string.store_vip_done))
                GooglePaymentVip.MessageType.CANCELED -> showToast(getString(R.string.store_purchase_canceled))
                else -> showToast(getString(R.string.store_billing_error))
            }
        }
    }

    override fun onPayment(payment: Payment?, callback: ((Boolean) -> Unit)?) {
        // A null callback becomes a no-op, so the presenter always gets a function to report the
        // server's answer to.
        presenter.sendPayment(payment, VipFunctionAdapter(callback ?: { _: Boolean -> }, 2))
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        // A null soc also differs from 2, so it too shows the no-internet dialog. Retry reruns
        // VipTask, and declining closes the store.
        if (type == ConnectionType.INTERNET && soc != 2) {
            runOnUiThread { showNoInternetDialog { tryAgain, _ -> if (tryAgain) VipTask(this, 1).run() else finish() } }
        } else if (type == ConnectionType.UNAUTHORIZED) {
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // Billing is released and dropped before the presenter is destroyed and before super.
        googlePaymentVip?.release()
        googlePaymentVip = null
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /** The status line (VIP or not) and whether a plan can be bought. */
        @JvmStatic
        fun updateUi(activity: VipActivity) {
            // A missing user or level counts as 0. A level of 3 or more shows the status line; for
            // example, 2 hides it.
            val isVip = (activity.presenter.user?.userLevel ?: 0) >= VIP_LEVEL
            activity.status.visibility = if (isVip) View.VISIBLE else View.GONE
            // Clears busy, which enables subscribe only if a plan is selected.
            activity.setBusy(false)
        }

        /** Subscribe to the selected plan. */
        @JvmStatic
        fun onPrimaryButtonClick(activity: VipActivity) {
            val productDetails = activity.vipAdapter.getSelectedProductDetails()
            if (productDetails != null) {
                // Nothing happens here once billing has been released.
                activity.googlePaymentVip?.launchBillingFlow(productDetails)
            } else {
                activity.showToast(activity.getString(R.string.store_product_unavailable))
            }
        }

        /** The preview of what VIP gives, in place of the store (it comes back from there). */
        @JvmStatic
        fun onSecondaryButtonClick(activity: VipActivity) {
            activity.startActivity(Intent(activity, VipUserPreviewActivity::class.java))
            // Finishing replaces the store with the preview instead of stacking it.
            activity.finish()
        }

        /** The user level from which a user is VIP. */
        private const val VIP_LEVEL = 3
    }
}
