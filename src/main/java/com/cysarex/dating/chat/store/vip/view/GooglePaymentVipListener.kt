package com.cysarex.dating.chat.store.vip.view

import com.cysarex.dating.chat.common.model.Payment

/**
 * What GooglePaymentVip reports: a billing outcome, and each subscription it finds as a Payment
 * with the callback that acknowledges it (invoke it with true once the server has accepted it).
 */
interface GooglePaymentVipListener {
    fun onMessage(messageType: GooglePaymentVip.MessageType)

    fun onPayment(payment: Payment?, callback: ((Boolean) -> Unit)?)
}
