/*
 * Reports whether the active network offers Wi-Fi or cellular transport; no active network or no
 * capabilities for it gives false.
 */
package com.cysarex.dating.chat.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class Internet {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetwork = cm.activeNetwork ?: return false

            val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false

            // Any other transport, such as Ethernet, gives false.
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
    }
}
