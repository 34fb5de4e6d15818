/*
 * Holds call, chat and random-match settings read from JSON: a payment product and icon, coin and
 * time values, timers, screenshot and billing messages, feature switches such as the gift button,
 * translator and blur, and per-gender values with their enabled flags. Gson fills each property
 * from the key named in its @SerializedName. The class implements Serializable, so a parsed
 * instance can be passed on through Java serialization. Every property is a mutable var with a
 * default, so readers get null, 0 or false where no value was set.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson uses, so a key absent from the JSON leaves that default in place. For the Int and
 * Boolean fields, this means a missing key and an explicit 0 or false look the same. The JSON key
 * comes only from the annotation string, not the property name (callConfigCoinMethodH reads
 * call_config_coin_value_method_h), so a property can be renamed freely, but editing a string
 * changes which key is read. No serialVersionUID is declared, so adding or changing fields alters
 * the computed one, and older serialized copies stop deserializing.
 */
data class CallConfig (

    @SerializedName("call_config_payment_product_id") var callConfigPaymentProductId:String?      = null,
    @SerializedName("call_config_payment_icon")var callConfigPaymentIcon:String?           = null,
    @SerializedName("call_config_payment_value")var callConfigPaymentValue:Int             = 0,
    @SerializedName("call_config_cc")var callConfigCc:String?                = null,
    @SerializedName("call_config_cc_user_id")var callConfigCcUserId:String?          = null,
    @SerializedName("call_config_cc_coin_value") var callConfigCcCoinValue:Int           = 0,
    @SerializedName("call_config_cc_method_t_time")var callConfigCcMethodTTime:Int            = 0,
    @SerializedName("call_config_cc_method_t_time_interval")var callConfigCcMethodTTimeInterval:Int   = 0,
    @SerializedName("call_config_cc_method_t_value") var callConfigCcMethodTValue:Int          = 0,
    @SerializedName("call_config_coin_value_method_h") var callConfigCoinMethodH:Int          = 0,
    @SerializedName("call_config_time_value_method_h") var callConfigTimeMethodH:Int          = 0,
    @SerializedName("call_config_cc_time")var callConfigCcTime:Int             = 0,
    @SerializedName("call_config_screenshot_taken")var callConfigScreenshotTaken:String?         = null,
    @SerializedName("call_config_not_allowed_screenshot",) var callConfigNotAllowedScreenshot:String?     = null,
    @SerializedName("call_config_gift_button") var callConfigGiftButton:Boolean           = false,
    @SerializedName("call_config_free_chat") var callConfigFreeChat:Boolean             = false,
    @SerializedName("call_config_free_call") var callConfigFreeCall:Boolean             = false,
    @SerializedName("call_config_cost_per_random") var callConfigCostPerRandom:Int             = 0,
    @SerializedName("call_config_billing_message") var callConfigBillingMessage:String?         = null,
    @SerializedName("call_config_time_message_system") var callConfigTimeMessageSystem:Int             = 0,
    @SerializedName("call_config_currency_promotion_modal") var callConfigCurrencyPromotionModal:String?         = null,
    @SerializedName("call_config_translator")  var callConfigTranslator:Boolean           = false,
    @SerializedName("call_config_blur")   var callConfigBlur:Boolean                = false,
    @SerializedName("call_config_is_free") var callConfigIsFree:Boolean             = false,
    @SerializedName("call_config_free_time") var callConfigFreeTime:Int                = 0,
    @SerializedName("call_config_free_full_time") var callConfigFreeFullTime:Int             = 0,
    @SerializedName("call_config_coin_value") var callConfigCoinValue:Int                = 0,
    @SerializedName("call_config_call_wait") var callConfigCallWait:Int                = 0,
    @SerializedName("call_config_random_button_close_time") var callConfigRandomButtonCloseTime:Int                = 0,
    @SerializedName("call_config_random_automatically_accept_user1") var callConfigRandomAutomaticallyAcceptUser1:String?                = null,
    @SerializedName("call_config_random_automatically_accept_user2") var callConfigRandomAutomaticallyAcceptUser2:String?                = null,
    @SerializedName("call_config_time_connection_lost") var callConfigTimeConnectionLost:Int                = 0,
    @SerializedName("call_config_random_button_pay_value") var callConfigRandomButtonPayValue:Int                = 0,
    @SerializedName("call_config_video_online_is_user") var callConfigVideoOnlineIsUser:Boolean             = false,
    @SerializedName("call_config_gender_men_value") var callConfigGenderMenValue:Int             = 0,
    @SerializedName("call_config_gender_women_value") var callConfigGenderWomenValue:Int             = 0,
    @SerializedName("call_config_gender_both_value") var callConfigGenderBothValue:Int             = 0,
    @SerializedName("call_config_gender_both_is_enabled") var callConfigGenderBothIsEnabled:Boolean   = false,
    @SerializedName("call_config_gender_men_is_enabled") var callConfigGenderMenIsEnabled:Boolean    = false,
    @SerializedName("call_config_gender_women_is_enabled") var callConfigGenderWomenIsEnabled:Boolean  = false,

    ) : Serializable
