/*
 * RecyclerView for chat messages that takes only a MessageChatAdapter: the typed setAdapter sets
 * up a vertical list anchored at the bottom and a load-more scroll listener, all sharing one
 * layout manager.
 */
package com.cysarex.dating.chat.message.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.message.view.adapter.MessageChatAdapter
import com.cysarex.dating.chat.message.view.contract.IMessage

/**
 * Extension of [RecyclerView], which is used to display chat messages
 */
class MessageChatList : RecyclerView {

    //constructors
    constructor(context: Context): super(context)

    /**
     * Every call through the plain RecyclerView overload throws, so the typed overload, which
     * calls super directly, is the only way to attach an adapter.
     */
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        throw IllegalArgumentException("You can't set adapter to MessagesChatList. Use #setAdapter(MessagesChatdapter) instead.")
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    /**
     * Sets adapter to the list
     *
     * @param [adapter] messages adapter
     * @param <MESSAGE> message which implements [IMessage]
     */
    fun <MESSAGE : IMessage> setAdapter(adapter: MessageChatAdapter<MESSAGE>) {
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, an updated message rebinds in place without a cross-fade.
        itemAnimator.supportsChangeAnimations = false
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        super.setItemAnimator(itemAnimator)
        super.setLayoutManager(layoutManager)
        adapter.setLayoutManager(layoutManager)
        // Each call adds one more listener, with the adapter as its OnLoadMoreListener.
        addOnScrollListener(MessageChatRecyclerScrollMoreListener(layoutManager, adapter))
        super.setAdapter(adapter)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

}
