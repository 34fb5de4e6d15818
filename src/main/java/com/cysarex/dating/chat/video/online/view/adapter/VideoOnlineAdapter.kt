/*
 * Shows a list of users who can take video calls and reports taps back to the screen that owns it.
 * Rows come from addItems and clearItems, and each row shows a thumbnail loaded with Glide, a name
 * and age, and a status label. A row tap and a call-button tap both save the row's position in
 * positionClick, which getClickedUserId and getClickedUserThumb later read back. Load-more events
 * pass through to an optional listener, and clearListeners drops all three optional listeners.
 */
package com.cysarex.dating.chat.video.online.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.VideoOnlineUser
import com.cysarex.dating.chat.video.online.view.VideoOnlineRecyclerScrollMoreListener
import java.io.Serializable
import com.bumptech.glide.Glide

/**
 * itemClick receives these values in order: user id, name, thumb, age, language, verified, online,
 * the user object and the story.
 */
class VideoOnlineAdapter(private val itemClick: Function9<Any?, Any?, Any?, Any?, Any?, Boolean?, Boolean?, Serializable?, Any?, Unit>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), VideoOnlineRecyclerScrollMoreListener.OnLoadMoreListener {

    private var items = mutableListOf<VideoOnlineUser>()
    private var onVideoOnlineListener: OnVideoOnlineListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var clickListener: OnClickListener? = null
    /**
     * Both click handlers set this, and it stays NO_POSITION until the first tap. clearItems does
     * not reset it, so the getters check it against the current size.
     */
    private var positionClick = RecyclerView.NO_POSITION

    /**
     * Only currentPage is passed on; totalItemsCount is dropped.
     */
    override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
        loadMoreListener?.onLoadMore(currentPage)
    }

    /**
     * Gives the item count, not a page number. For example, after 20 users are loaded this returns
     * 20.
     */
    override val currentPage: Int
        get() = items.size

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends the users after the existing rows and reports them as one range starting at the old
     * size. For example, 10 rows plus 5 new ones gives notifyItemRangeInserted(10, 5), and an
     * empty list gives a range of 0.
     */
    fun addItems(list: List<VideoOnlineUser>) {
        val initPosition = items.size
        for (item in list) {
            items.add(item)
        }
        notifyItemRangeInserted(initPosition, list.size)
    }

    /**
     * Removes rows from the front one at a time, so RecyclerView receives N separate removals,
     * each at position 0.
     */
    fun clearItems() {
        val size = items.size

        if (size > 0) {
            for (i in 0 until size) {
                items.removeAt(0)
                notifyItemRemoved(0)
            }
        }
    }

    fun clearListeners() {
        onVideoOnlineListener = null
        clickListener = null
        loadMoreListener = null
    }

    fun getClickedUserId(): String? {
        val size = items.size

        // Returns null when the list is empty, when no row has been tapped, or when the list has
        // shrunk below the saved position.
        if (size > 0 && positionClick != RecyclerView.NO_POSITION && positionClick < size) {
            return items[positionClick].user?.userId
        }

        return null
    }

    fun getClickedUserThumb(): String? {
        val size = items.size

        if (size > 0 && positionClick != RecyclerView.NO_POSITION && positionClick < size) {
            return items[positionClick].user?.userThumb
        }

        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SearchAdapterViewHolder.
        val myViewHolder = holder as SearchAdapterViewHolder
        val videoOnlineUser = items[position]

        // A null thumb loads the default drawable explicitly, so a recycled row does not keep the
        // previous user's picture.
        if (videoOnlineUser.user?.userThumb != null) {
            Glide.with(holder.itemView.context)
                .load(videoOnlineUser.user?.userThumb)
                .into(holder.itemView.findViewById<ImageView>(R.id.item_video_online_img_thumb))
        } else {
            Glide.with(holder.itemView.context)
                .load(R.drawable.thumb_default)
                .into(holder.itemView.findViewById<ImageView>(R.id.item_video_online_img_thumb))
        }

        holder.itemView.findViewById<TextView>(R.id.item_video_online_txt_name).text =
            holder.itemView.context.getString(
                R.string.name_and_age,
                videoOnlineUser.user?.userName,
                videoOnlineUser.user?.userAge
            )

        val onlineStatus = holder.itemView.findViewById<TextView>(R.id.item_video_online_txt_online)

        // Only codes 1 and 2 show the label. Any other value, including a null user, makes it
        // INVISIBLE, which keeps its space in the layout.
        when (videoOnlineUser.user?.userVideoOnlineStatus) {
            1 -> {
                onlineStatus.text = holder.itemView.context.getString(R.string.available)
                onlineStatus.setTextColor(Color.GREEN)
                onlineStatus.visibility = View.VISIBLE
            }
            2 -> {
                onlineStatus.text = holder.itemView.context.getString(R.string.busy)
                onlineStatus.setTextColor(Color.RED)
                onlineStatus.visibility = View.VISIBLE
            }
            else -> {
                onlineStatus.visibility = View.INVISIBLE
            }
        }

        holder.itemView.findViewById<FloatingActionButton>(R.id.item_video_online_fab_icon_call)
            .setOnClickListener {
                // The position is read when the tap happens, not when the row is bound. The user
                // data, however, is the data captured at bind time.
                positionClick = myViewHolder.absoluteAdapterPosition
                clickListener?.onCallClick(videoOnlineUser.user?.userId, videoOnlineUser.user?.userThumb)
            }

        holder.itemView.setOnClickListener {
            positionClick = myViewHolder.absoluteAdapterPosition
            itemClick.invoke(videoOnlineUser.user?.userId,
                videoOnlineUser.user?.userName,
                videoOnlineUser.user?.userThumb,
                videoOnlineUser.user?.userAge,
                videoOnlineUser.user?.userLanguage,
                videoOnlineUser.user?.userVerified,
                videoOnlineUser.user?.userOnline,
                videoOnlineUser.user,
                videoOnlineUser.story)
        }
    }

    inner class SearchAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_online_list, parent, false)
            return SearchAdapterViewHolder(view)
        }

        /**
         * The thumbnail is cleared only when a listener is set and isVideoOnline() returns false.
         * With no listener, or a null or true result, the image is left in place.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            val myViewHolder: SearchAdapterViewHolder = holder as SearchAdapterViewHolder
            val imgThumb: ImageView? =
                myViewHolder.itemView.findViewById(R.id.item_video_online_img_thumb)
            if (imgThumb != null) {
                onVideoOnlineListener?.let {
                    if (it.isVideoOnline() == false) {
                        Glide.with(myViewHolder.itemView.context)
                            .clear(imgThumb)
                    }
                }
            }
        }

        /**
         * This listener and the two below stay set until clearListeners is called.
         */
        fun setOnVideoOnlineListener(listener: OnVideoOnlineListener) {
            onVideoOnlineListener = listener
        }

        fun setLoadMoreListener(listener: OnLoadMoreListener) {
            loadMoreListener = listener
        }

        fun setClickListener(listener: OnClickListener) {
            clickListener = listener
        }

        interface OnVideoOnlineListener {
            fun isVideoOnline(): Boolean?
        }

        interface OnLoadMoreListener {
            fun onLoadMore(page: Int)
        }

        interface OnClickListener {
            fun onCallClick(userId: String?, userThumb: String?)
        }
    }
