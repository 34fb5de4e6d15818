package com.cysarex.dating.chat.video.random.view.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.video.random.view.fragment.OfferPurchaseAction

/**
 * Puts a coin offer to the user while the search goes on: taking it runs the purchase action,
 * declining lets the search continue. Nothing is shown once [owner] is no longer started.
 */
class StoreCoinLauncher(private val activity: Activity, private val owner: LifecycleOwner) {

    fun launch(action: OfferPurchaseAction) {
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || activity.isFinishing) return
        val offer = action.offer
        AlertDialog.Builder(activity)
            .setTitle(offer.storeCoinOfferHeadline)
            .setMessage(activity.getString(R.string.video_call_coins_pack, offer.storeCoinOfferValue, offer.storeCoinOfferPrice))
            .setPositiveButton(R.string.video_random_store) { _, _ -> action.run() }
            .setNegativeButton(R.string.cancel) { _, _ -> action.cancel() }
            .setOnCancelListener { action.cancel() }
            .show()
    }
}
