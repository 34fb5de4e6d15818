/*
 * Models a JSON payload that Gson fills by reflection. Any subset of its keys may be present, and
 * keys that are missing stay null. Single objects and lists of the same model both appear, for
 * example user and users, or photo and photos, so a caller reads whichever field the payload
 * actually contained. Other code reads these fields and never writes them.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

data class DataSuccess(
    val token: Token? = null,
    val user: User? = null,
    @SerializedName("user_email")
    val userEmail: UserEmail? = null,
    @SerializedName("user_verification")
    val userVerification: UserVerification? = null,
    @SerializedName("user_verification_config")
    val userVerificationConfig: UserVerificationConfig? = null,
    val profile: Profile? = null,
    val message: Message? = null,
    @SerializedName("message_config")
    val messageConfig: MessageConfig? = null,
    val photo: Photo? = null,
    val story: Story? = null,
    @SerializedName("token_cc")
    val agora: AgoraIo? = null,
    val translate: Translate? = null,
    @SerializedName("call_config")
    val callConfig: CallConfig? = null,
    val coin: Coin? = null,
    @SerializedName("store_coin")
    val storeCoin: StoreCoin? = null,
    val historic: Historic? = null,
    val preference: Preference? = null,
    val notification: Notification? = null,
    @SerializedName("notifications_number")
    val notificationsNumber: NotificationNumber? = null,
    val location: Location? = null,
    val gift: Gift? = null,
    @SerializedName("gift_user")
    val giftUser: GiftUser? = null,
    val like: Like? = null,
    val block: Block? = null,
    val vblur: VideoBlur? = null,
    val call: Call? = null,
    val valuation: Valuation? = null,
    @SerializedName("video_random_gender")
    val videoRandomGender: VideoRandomGender? = null,
    @SerializedName("list_config")
    val listConfig: ListConfig? = null,
    @SerializedName("store_coin_offer")
    val storeCoinOffer: StoreCoinOffer? = null,
    @SerializedName("push_notification")
    val pushNotification: PushNotification? = null,
    @SerializedName("push_notification_config")
    val pushNotificationConfig: PushNotificationConfig? = null,
    val users: List<User>? = null,
    val messages: List<Message>? = null,
    val matches: List<Match>? = null,
    val photos: List<Photo>? = null,
    val stories: List<Story>? = null,
    val historical: List<Historic>? = null,
    val likes: List<Like>? = null,
    val visits: List<Visit>? = null,
    val locations: List<Location>? = null,
    @SerializedName("store_coins")
    val storeCoins: List<StoreCoin>? = null,
    @SerializedName("store_vips")
    val storeVips: List<StoreVip>? = null,
    @SerializedName("store_vips_slide")
    val storeVipsSlide: List<StoreVipSlide>? = null,
    @SerializedName("store_vip_offer")
    val storeVipOffer: StoreVipOffer? = null,
    val gifts: List<Gift>? = null,
    @SerializedName("gifts_users")
    val giftsUsers: List<GiftUser>? = null,
    val blocks: List<Block>? = null,
    @SerializedName("Video_online_users")
    val videoOnlineUsers: List<VideoOnlineUser>? = null,
    @SerializedName("video_random_notices")
    val videoRandomNotices: List<VideoRandomNotice>? = null
)
