/*
 * Carries one chat message deserialized by Gson from snake_case keys and exposes it to the message
 * view through IMessage and the audio, image and present content contracts. Media details live in
 * three optional holder objects that callers attach with the setters, and every media getter
 * returns null until its holder is set.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import com.cysarex.dating.chat.message.view.contract.IMessage
import com.cysarex.dating.chat.message.view.contract.IMessageContentType

data class Message(
    // Message data.
    @SerializedName("message_id") override val messageId: String? = null,
    @SerializedName("message_from") override val messageFrom: String? = null,
    @SerializedName("message_to") val messageTo: String? = null,
    @SerializedName("message_send_id") override val messageSendId: String? = null,
    @SerializedName("message_body") override val messageBody: String? = null,
    @SerializedName("message_media") val messageMedia: String? = null,
    @SerializedName("message_media_audio_duration") override val messageMediaAudioDuration: String? = null,

    @SerializedName("message_read") override var messageRead: Int = 0,
    @SerializedName("created_at") override var createdAt: String? = null,
    @SerializedName("message_created_offset") override var messageCreatedOffset: String? = null,

    // Accessed as isSendStatus() / setSendStatus(int).
    override var isSendStatus: Int = 0,

    // User data.
    val user: User? = null
) : IMessage, IMessageContentType.Audio, IMessageContentType.Image, IMessageContentType.Present {

    /**
     * Declared in the body rather than the constructor, so these holders are left out of equals,
     * hashCode, copy and toString.
     */
    private var audio: Audio? = null
    private var image: Image? = null
    private var present: Present? = null

    override val audioUrl: String?
        get() = audio?.url

    fun setAudioUrl(audio: Audio) {
        this.audio = audio
    }

    override val imageUrl: String?
        get() = image?.url

    override fun getImageUri(): String? {
        return image?.uri
    }

    /**
     * Null when no image is attached; otherwise the flag, which defaults to false.
     */
    fun getIsCamera(): Boolean? {
        return image?.isCamera
    }

    override fun getIsPreview(): Boolean? {
        return image?.isPreview
    }

    /**
     * Replacing the holder also replaces uri and the preview and camera flags together.
     */
    fun setImage(image: Image) {
        this.image = image
    }

    override val presentUrl: String?
        get() = present?.url

    fun getPresentId(): String? {
        return present?.id
    }

    fun getPresentValue(): Int? {
        return present?.value
    }

    fun setPresent(present: Present) {
        this.present = present
    }

    /**
     * Inner classes keep a reference to their Message, so instances are created through one, as
     * message.Audio(url).
     */
    inner class Audio(var url: String? = null)

    inner class Image(var url: String? = null, var uri: String? = null, var isPreview: Boolean = false, var isCamera: Boolean = false)

    inner class Present(var id: String? = null, var url: String? = null, var value: Int? = null)
}
