/*
 * Holds one optional native ad, null until one is assigned.
 */
package com.cysarex.dating.chat.common.model

import com.google.android.gms.ads.nativead.NativeAd

data class AdSetup (

    var nativeAd: NativeAd? = null

)
