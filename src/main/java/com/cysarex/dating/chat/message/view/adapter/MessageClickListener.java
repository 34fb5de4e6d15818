/*
 * Turns a view click into one of two static handlers, picked by a kind code each constructor
 * fixes: 0 for the chat adapter's audio click, 1 for the profile click of ProfileViewActivity.
 * Both constructors share four untyped fields, and onClick casts them back in the slot order its
 * constructor used.
 */
package com.cysarex.dating.chat.message.view.adapter;

import android.view.View;

import com.cysarex.dating.chat.message.view.contract.IMessageContentType;
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity;

public final class MessageClickListener implements View.OnClickListener {

    public final int kind;
    public final Object holder;
    public final Object adapter;
    public final Object viewHolder;
    public final Object audio;


    /**
     * Kind 1 fills the slots against their names: holder gets userId, viewHolder the activity,
     * adapter userFbId and audio mediaId, matching how the default branch casts them.
     */
    public MessageClickListener(String userId, ProfileViewActivity activity, String userFbId,
                                String mediaId) {
        this.kind = 1;
        this.holder = userId;
        this.viewHolder = activity;
        this.adapter = userFbId;
        this.audio = mediaId;
    }

    public MessageClickListener(MessageChatAdapter.MessageChatAdapterViewHolder holder,
                                MessageChatAdapter adapter, MessageChatAdapter.MessageChatAdapterViewHolder viewHolder,
                                IMessageContentType.Audio audio) {
        this.kind = 0;
        this.holder = holder;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.audio = audio;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MessageChatAdapter.MessageChatAdapterViewHolder.onAudioClick((MessageChatAdapter.MessageChatAdapterViewHolder) this.holder, (MessageChatAdapter) this.adapter, (MessageChatAdapter.MessageChatAdapterViewHolder) this.viewHolder, (IMessageContentType.Audio) this.audio);
                break;
            // Every kind but 0 lands here.
            default:
                ProfileViewActivity.onProfileClick((String) this.holder, (ProfileViewActivity) this.viewHolder, (String) this.adapter, (String) this.audio);
            }
    }


}
