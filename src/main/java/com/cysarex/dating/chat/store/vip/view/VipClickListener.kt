/*
 * One click listener serves two activities: identifiers 0 and 1 call VipActivity's static button
 * handlers, and any other value treats the host as VipUserPreviewActivity and replaces it with
 * VipActivity.
 */
package com.cysarex.dating.chat.store.vip.view

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class VipClickListener(
    val host: AppCompatActivity,
    val identifier: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (identifier) {
            0 -> VipActivity.onPrimaryButtonClick(host as VipActivity)
            1 -> VipActivity.onSecondaryButtonClick(host as VipActivity)
            else -> {
                val activity = host as VipUserPreviewActivity
                activity.startActivity(Intent(activity, VipActivity::class.java))
                activity.finish()
            }
        }
    }
}
