/*
 * Logs the Mobile Ads SDK initialization result under the activity's tag, including each adapter's
 * status map. It is the completion listener that MobileAdsInitializer passes to the SDK.
 */
package com.cysarex.dating.chat.home.view

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import logging.AppLog

class MobileAdsInitListener(private val activity: HomeActivity) :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        AppLog.logger
            .info(
                activity.TAG,
                "Status de inicialização do Mobile Ads: " + status.adapterStatusMap
            )
    }
}
