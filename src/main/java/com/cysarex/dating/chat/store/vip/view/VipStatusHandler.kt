/*
 * Moves a VIP result onto the UI thread; the item must be a list or null, or the cast throws.
 */
package com.cysarex.dating.chat.store.vip.view

import ui.UiRunnable

class VipStatusHandler(
    val activity: VipActivity,
    val vips: List<*>
) : (Boolean, Any?) -> Unit {
    override fun invoke(isVip: Boolean, item: Any?) {
        val list = item as List<*>?
        activity.runOnUiThread(UiRunnable(isVip, list, activity, vips, 13))
    }
}
