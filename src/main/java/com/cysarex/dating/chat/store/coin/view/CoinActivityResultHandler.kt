/*
 * Turns two boolean flags into a coin screen step: the first reports a purchase success, else the
 * second finishes the activity, else it throws.
 */
package com.cysarex.dating.chat.store.coin.view

class CoinActivityResultHandler(
    val activity: CoinActivity,
) : (Boolean, Boolean) -> Unit {
    override fun invoke(
        first: Boolean,
        second: Boolean,
    ) {
        if (first) {
            activity.onPurchaseSuccess()
        } else if (second) {
            activity.finish()
        } else {
            throw RuntimeException("event not found")
        }
    }
}
