package com.cysarex.dating.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.gift.GiftView
import com.cysarex.dating.chat.common.view.input.MessageInput
import com.cysarex.dating.chat.message.view.MessageChatList

/** Views of activity_message_chat (the chat screen). */
class ActivityMessageChatBinding private constructor(private val rootView: View) : ViewBinding {
    val back: ImageView = rootView.findViewById(R.id.message_chat_img_back)
    val thumb: ImageView = rootView.findViewById(R.id.message_chat_img_thumb)
    val name: TextView = rootView.findViewById(R.id.message_chat_txt_name)
    val online: View = rootView.findViewById(R.id.message_chat_view_online)
    val verified: ImageView = rootView.findViewById(R.id.message_chat_img_verified)
    val language: TextView = rootView.findViewById(R.id.message_chat_txt_language)
    val coin: TextView = rootView.findViewById(R.id.message_chat_txt_coin)
    val action: ImageView = rootView.findViewById(R.id.message_chat_img_action)
    val progress: ProgressBar = rootView.findViewById(R.id.message_chat_progress)
    val list: MessageChatList = rootView.findViewById(R.id.message_chat_list)
    val empty: TextView = rootView.findViewById(R.id.message_chat_txt_empty)
    val blockNotice: TextView = rootView.findViewById(R.id.message_chat_txt_block)
    val sendNotice: TextView = rootView.findViewById(R.id.message_chat_txt_notice)
    val inputBar: MessageInput = rootView.findViewById(R.id.message_chat_input)
    val messageChatPresent: LinearLayout = rootView.findViewById(R.id.message_chat_present)
    val giftList: RecyclerView = rootView.findViewById(R.id.message_chat_rv_gift)
    val giftView: GiftView = rootView.findViewById(R.id.message_chat_gift)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMessageChatBinding(inflater.inflate(R.layout.activity_message_chat, null, false))
    }
}
