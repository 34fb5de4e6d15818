/*
 * Builds a JSON description of the running device from build fields, fixed app version values, the
 * active network transport, the default locale, the SDK level and, when readable, the wlan0
 * hardware address. collectDeviceInfo writes everything into one DeviceData held by the instance
 * and serializes it with Gson. Because that object is reused, a field not overwritten in a later
 * call keeps its earlier value.
 */
package com.cysarex.dating.chat.common.util.Device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.google.gson.Gson
import com.cysarex.dating.chat.common.model.DeviceData
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

class Device(private val context: Context) {
    private val deviceData = DeviceData()
    fun collectDeviceInfo(): String {
        deviceData.deviceModel = Build.MODEL
        deviceData.deviceBrand = Build.BRAND
        deviceData.deviceDevice = Build.DEVICE
        deviceData.deviceVersionName = "4.2.6"
        deviceData.deviceVersionCode = 426
        deviceData.deviceHardware = Build.HARDWARE
        deviceData.deviceHost = Build.HOST
        deviceData.deviceUser = Build.USER
        deviceData.deviceProduct = Build.PRODUCT
        deviceData.deviceRelease = Build.VERSION.RELEASE


        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        // With no active network or no capabilities for it, deviceNetworkName is left untouched.
        // The branches are tried in order, so a network that reports both Wi-Fi and cellular is
        // recorded as "WIFI". A transport matching none of the four also leaves the field unset.
        connectivityManager.activeNetwork?.let { network ->
            connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        deviceData.deviceNetworkName = "WIFI"
                    }

                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        deviceData.deviceNetworkName = "CELULAR"
                    }

                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        deviceData.deviceNetworkName = "ETHERNET"
                    }

                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                        deviceData.deviceNetworkName = "BLUETOOTH"
                    }
                }
            }
        }
        deviceData.deviceLangCode = Locale.getDefault().language
        deviceData.deviceLang = Locale.getDefault().displayLanguage
        deviceData.deviceLangCountry = Locale.getDefault().displayCountry
        deviceData.deviceLangCountryCode = Locale.getDefault().country
        deviceData.deviceType = 2
        deviceData.deviceSdk = Build.VERSION.SDK_INT
        // Hardware address of wlan0; 02:00:00:00:00:00 counts as unavailable
        val macAddress: String? = try {
            val nifs = Collections.list(NetworkInterface.getNetworkInterfaces())
            // Only an interface named wlan0 yields a value. A null hardware address yields an
            // empty string, which still ends the search and is later stored as the product id.
            nifs.firstNotNullOfOrNull { nif ->
                if (!nif.name.equals("wlan0", ignoreCase = true)) return@firstNotNullOfOrNull null
                val macBytes = nif.hardwareAddress ?: return@firstNotNullOfOrNull ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon: bytes 0x0A, 0x1B
                    // give "0A:1B:", and dropping the trailing colon below gives "0A:1B".
                    res1.append(String.format("%02X:", b))
                }

                if (res1.isNotEmpty()) {
                    res1.deleteCharAt(res1.length - 1)
                }
                if (res1.toString() == "02:00:00:00:00:00") null else res1.toString()
            }
        } catch (ex: Exception) {
            null
        }
        if (macAddress != null && macAddress != "02:00:00:00:00:00") {
            deviceData.deviceProductId = macAddress
        }
        val gson = Gson()
        return gson.toJson(deviceData)
    }
}
