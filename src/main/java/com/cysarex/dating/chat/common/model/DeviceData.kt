/*
 * Carries details about a device as a data class for Gson, which maps each property to and from
 * the snake_case JSON key in its @SerializedName annotation; key matching is case-sensitive, so
 * the id key must appear exactly as "device_Id".
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and fields missing
 * from the JSON keep their defaults: null for the strings, 0 for the three Int fields, which
 * therefore serialize as 0 rather than being left out.
 */
data class DeviceData(

    @SerializedName("device_Id") var deviceId: String? = null,
    @SerializedName("device_product_id") var deviceProductId: String? = null,
    @SerializedName("device_model") var deviceModel: String? = null,
    @SerializedName("device_brand") var deviceBrand: String? = null,
    @SerializedName("device_device") var deviceDevice: String? = null,
    @SerializedName("device_version_name") var deviceVersionName: String? = null,
    @SerializedName("device_network_name") var deviceNetworkName: String? = null,
    @SerializedName("device_lang") var deviceLang: String? = null,
    @SerializedName("device_lang_code") var deviceLangCode: String? = null,
    @SerializedName("device_lang_country") var deviceLangCountry: String? = null,
    @SerializedName("device_lang_country_code") var deviceLangCountryCode: String? = null,
    @SerializedName("device_host") var deviceHost: String? = null,
    @SerializedName("device_hardware") var deviceHardware: String? = null,
    @SerializedName("device_user") var deviceUser: String? = null,
    @SerializedName("device_release") var deviceRelease: String? = null,
    @SerializedName("device_product") var deviceProduct: String? = null,
    @SerializedName("device_version_code") var deviceVersionCode: Int? = 0,
    @SerializedName("device_type") var deviceType: Int? = 0,
    @SerializedName("device_sdk") var deviceSdk: Int? = 0

)
