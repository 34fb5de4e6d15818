package com.cysarex.dating.chat.store.coin.view

import com.cysarex.dating.chat.common.model.Payment

/**
 * What GooglePayment reports: a billing outcome, and each purchase it finds as a Payment with the
 * callback that consumes the purchase (invoke it with true once the server has accepted it).
 */
interface GooglePaymentListener {
    fun onMessage(messageType: GooglePayment.MessageType)

    fun onPaymentDetails(payment: Payment?, callback: ((Boolean) -> Unit)?)
}
