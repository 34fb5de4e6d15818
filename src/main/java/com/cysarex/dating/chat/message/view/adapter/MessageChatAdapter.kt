/*
 * Feeds a RecyclerView with a chat thread, keeping messages and day headers together in one list
 * of wrappers. Each message row gets a layout chosen from its sender and content type, and a
 * header row holds a raw createdAt string. addMessages appends batches and puts a header after the
 * last message of each day, while prependMessage puts a new message at index 0, so the newest row
 * comes first. One holder class binds every layout and shows sending, failure or read state. Audio
 * rows share one MediaPlayer, the holder showing it, its adapter position, and a Runnable that
 * refreshes the seek bar every 100 ms.
 */
package com.cysarex.dating.chat.message.view.adapter

import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BooleanCallback
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.MessageChatIsSendStatusType
import com.cysarex.dating.chat.common.enum_.MessageChatType
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.Photo
import app.dispatch2.ClickDispatcher
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.message.view.MessageChatRecyclerScrollMoreListener
import com.cysarex.dating.chat.message.view.contract.IMessage
import com.cysarex.dating.chat.message.view.contract.IMessageContentType
import com.cysarex.dating.chat.message.view.contract.IMessageImageLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bumptech.glide.Glide
import logging.AppLog
import util.collect.CollectionUtils
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * userId decides which rows are outgoing, by comparing it with messageFrom. A userLevel of 3 or
 * more shows read receipts on the own newest message; lower levels get a card whose text includes
 * fromUserName. imessageImageLoader loads the pictures of image rows.
 */
class MessageChatAdapter<MESSAGE : IMessage>(
    private val userId: String?,
    private val userLevel: Int,
    private val fromUserName: String?,
    private val imessageImageLoader: IMessageImageLoader,
    private val itemClick: BooleanCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MessageChatRecyclerScrollMoreListener.OnLoadMoreListener {
    private val TAG = MessageChatAdapter::class.java.simpleName
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. Each pair
     * splits incoming and outgoing rows of one content kind, and 202 marks a day header.
     */
    private val VIEW_TYPE_TEXT_MESSAGE_IN = 200
    private val VIEW_TYPE_TEXT_MESSAGE_OUT = 201
    private val VIEW_TYPE_DATE_HEADER = 202
    private val VIEW_TYPE_IMAGE_MESSAGE_IN = 203
    private val VIEW_TYPE_IMAGE_MESSAGE_OUT = 204
    private val VIEW_TYPE_AUDIO_MESSAGE_IN = 205
    private val VIEW_TYPE_AUDIO_MESSAGE_OUT = 206
    private val VIEW_TYPE_PRESENT_MESSAGE_IN = 207
    private val VIEW_TYPE_PRESENT_MESSAGE_OUT = 208

    private var lastImageSendIds: MutableList<Int> = ArrayList()

    /**
     * Must be set through setLayoutManager before prependMessage runs, since that method scrolls
     * it to position 0 and the lateinit property throws if it is unset.
     */
    private lateinit var layoutManager: LinearLayoutManager
    @JvmField var onClickListener: OnClickListener? = null
    /**
     * Optional. When set, its format2 result is tried first for day headers, before the holder's
     * own pattern.
     */
    private var dateHeadersFormatter: DateFormatter.Formatter? = null
    private var onMessageChatListener: OnMessageChatListener? = null
    /**
     * Mixed list: a Wrapper holds either an IMessage row or the createdAt String of a day header.
     * The adapter position is the index into this list.
     */
    private var items: MutableList<Wrapper<*>> = ArrayList()
    /**
     * Counters raised by getItemViewType once per lookup of an outgoing or incoming row, and they
     * stop at 2. onBindViewHolder also looks up types, so the counters track lookups rather than
     * distinct messages.
     */
    private var messageCountOut: Int = 0
    private var messageCountIn: Int = 0
    /**
     * Own newest message as last seen by updateReadStatus. prependMessage rebinds its row so that
     * the detailed status can move to a newer own message.
     */
    private var lastMessage: MESSAGE? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Shared by all audio rows. It is released by stopPlayer, or by the play button before another
     * row starts.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holder whose seek bar and button mirror mediaPlayer. It is cleared when bind gives that
     * holder to a different row.
     */
    private var playingHolder: MessageChatAdapterViewHolder? = null
    private var mediaMetadataRetriever: MediaMetadataRetriever? = null
    /**
     * Adapter position of the audio row being played or paused, or -1 when there is none.
     * prependMessage shifts it so it keeps pointing at the same row.
     */
    private var currentPlayingPosition: Int = -1
    /**
     * Runnable that reposts itself to refresh the seek bar. release sets it to null.
     */
    private var seekBarUpdater: SeekBarUpdater? = SeekBarUpdater()

    companion object {
        // Seek bar position that a reset audio row returns to.
        private const val DEFAULT_PROGRESS = 0
    }

    /**
     * Matches by messageId only, and header rows never match. Returns false when no wrapper holds
     * a message with that id.
     */
    fun containsMessage(message: Message): Boolean {
        val it = items.find {
            val item = it.item
            item is IMessage && item.messageId == message.messageId
        } ?: return false

        return (it.item as IMessage).messageId == message.messageId
    }

    /**
     * Walks the whole list and keeps the last message it sees, so the result is the offset of the
     * message nearest the end. Returns null when there are no messages; a null offset becomes the
     * text "null" through toString.
     */
    fun getLastMessageCreatedOffset(): String? {
        var lastCreatedAt: String? = null

        items.forEach { item ->
            if (item.item is IMessage) {
                lastCreatedAt = (item.item as IMessage).messageCreatedOffset.toString()
            }
        }

        return lastCreatedAt
    }

    /**
     * Scans from index 0, so it returns the id of the first row sent by userId. updateReadStatus
     * gives the detailed status only to that row. Returns null when no row from userId is loaded.
     */
    fun getOwnMessageId(): String? {
        val it = items.find {
            val item = it.item
            item is IMessage && item.messageFrom == userId
        } ?: return null

        return (it.item as IMessage).messageId
    }

    fun getMessageCountIn(): Int {
        return messageCountIn
    }

    fun getMessageCountOut(): Int {
        return messageCountOut
    }

    /**
     * Position of the first wrapper whose message has this id, usable with replaceMessageAt.
     * Headers never match, so -1 means the message is not in the list.
     */
    fun indexOfMessageId(messageId: String): Int {
        val it = items.find {
            val item = it.item
            item is IMessage && item.messageId == messageId
        } ?: return -1

        val indexOf = items.indexOf(it)

        if (indexOf > -1) {
            return indexOf
        }

        return -1
    }

    /**
     * Detaches all listeners and frees the playback objects. stopPlayer runs before playingHolder
     * is cleared, so the playing row is reset to its idle look first.
     */
    fun release() {
        loadMoreListener = null
        onMessageChatListener = null
        onClickListener = null
        mediaMetadataRetriever?.release()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaMetadataRetriever?.release()
        }
        stopPlayer()
        mediaPlayer = null
        playingHolder = null
        seekBarUpdater = null
    }

    /**
     * Pauses without releasing, so a later tap on the same row resumes from the same point.
     * updatePlaybackUi then sees isPlaying as false, removes the pending refresh and shows the
     * play icon.
     */
    fun pausePlayback() {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        if (playingHolder != null) {
            updatePlaybackUi(playingHolder!!)
        }
    }

    /**
     * Resets the playing row before the release, because resetAudioHolder reads the player's
     * duration to restore the total-length text. playingHolder stays set, and callers clear it
     * where needed.
     */
    fun stopPlayer() {
        if (playingHolder != null) {
            resetAudioHolder(playingHolder!!)
        }
        mediaPlayer?.release()
        mediaPlayer = null
        currentPlayingPosition = -1
    }

    fun setDateHeadersFormatter(dateHeadersFormatter: DateFormatter.Formatter) {
        this.dateHeadersFormatter = dateHeadersFormatter
    }

    @Suppress("UNCHECKED_CAST")
    fun setLastMessage(message: IMessage) {
        lastMessage = message as MESSAGE
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.onClickListener = listener
    }

    fun setOnMessageChatListener(listener: OnMessageChatListener) {
        this.onMessageChatListener = listener
    }

    /**
     * Swaps in a new wrapper and rebinds that row. An index at or past the end of the list is
     * ignored.
     */
    fun replaceMessageAt(message: IMessage, index: Int) {
        val wrapper = Wrapper(message)
        if (items.size > 0 && index < items.size) {
            items[index] = wrapper
            notifyItemChanged(index)
        }
    }

    /**
     * Returns an audio row to its idle look. With a live player of positive duration, the time
     * text shows that duration in whole seconds, for example 65400 ms becomes 65. With no player,
     * the text stays as bind set it.
     */
    fun resetAudioHolder(holder: MessageChatAdapterViewHolder) {
        mediaPlayer?.let { mediaPlayer ->
            if (mediaPlayer.duration > 0) {
                holder.textProgress?.text = DateFormatter.formatDuration((mediaPlayer.duration.toLong()/1000))
            }
        }
        // The refresh Runnable is only posted on the playing holder's seek bar, so it is removed
        // only there.
        if (holder == playingHolder) holder.sbProgress?.removeCallbacks(seekBarUpdater)
        holder.sbProgress?.isEnabled = false
        holder.sbProgress?.progress = DEFAULT_PROGRESS
        holder.ivPlayPause?.setImageResource(R.drawable.ic_play_arrow_1)
    }

    /**
     * Expects mediaPlayer to be non-null. Copies duration and position onto the playing row in
     * milliseconds. While the player is playing, it posts seekBarUpdater after 100 ms to keep the
     * bar moving; otherwise it removes it and shows the play icon.
     */
    fun updatePlaybackProgress() {
        playingHolder?.sbProgress?.max = mediaPlayer!!.duration
        playingHolder?.sbProgress?.progress = mediaPlayer!!.currentPosition
        playingHolder?.sbProgress?.isEnabled = true
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            playingHolder?.sbProgress?.postDelayed(seekBarUpdater, 100)
            playingHolder?.ivPlayPause?.setImageResource(R.drawable.ic_pause_1)
        } else {
            playingHolder?.sbProgress?.removeCallbacks(seekBarUpdater)
            playingHolder?.ivPlayPause?.setImageResource(R.drawable.ic_play_arrow_1)
        }
    }

    /**
     * Does the same refresh as updatePlaybackProgress, but for a given holder. It does nothing
     * without a player, so pausePlayback and the play button can call it at any time.
     */
    fun updatePlaybackUi(holder: MessageChatAdapterViewHolder) {
        if (mediaPlayer == null) {
            return
        }

        holder.sbProgress?.max = mediaPlayer!!.duration
        holder.sbProgress?.progress = mediaPlayer!!.currentPosition
        holder.sbProgress?.isEnabled = true
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            holder.sbProgress?.postDelayed(seekBarUpdater, 100)
            holder.ivPlayPause?.setImageResource(R.drawable.ic_pause_1)
        } else {
            holder.sbProgress?.removeCallbacks(seekBarUpdater)
            holder.ivPlayPause?.setImageResource(R.drawable.ic_play_arrow_1)
        }
    }

    /**
     * Returns the created offset of the first row whose messageSendId equals the given id. Returns
     * null for a null id, an empty list or no match.
     */
    fun findCreatedOffsetBySendId(messageSendId: String?): String? {
        try {
            if (items.size > 0) {
                when (messageSendId) {
                    null -> return null
                    else -> {
                        val it = items.find {
                            val item = it.item
                            item is IMessage && item.messageSendId == messageSendId
                        } ?: return null

                        return (it.item as IMessage).messageCreatedOffset
                    }
                }
            }
            return null
        } catch (e: NoSuchElementException) {
            AppLog.logger.info(TAG, "firstDateUser e: $e")

            return null
        }
    }

    /**
     * Returns messageRead of the first row with that send id, or -1 for a null id, an empty list
     * or no match.
     */
    fun findReadStatusBySendId(messageSendId: String?): Int {
        try {
            if (items.size > 0) {
                when (messageSendId) {
                    null -> return -1
                    else -> {
                        val it = items.find {
                            val item = it.item
                            item is IMessage && item.messageSendId == messageSendId
                        } ?: return -1

                        return (it.item as IMessage).messageRead
                    }
                }
            }
            return -1
        } catch (e: NoSuchElementException) {
            AppLog.logger.info(TAG, "firstReadUser e: $e")

            return -1
        }
    }

    /**
     * Returns null for a null id, for an empty list, or when every message row carries that send
     * id. Header rows are skipped.
     */
    fun findCreatedOffsetToUser(messageSendId: String?): String? {
        try {
            if (items.size > 0) {
                when (messageSendId) {
                    null -> return null
                    else -> {
                        // first message whose send id differs from the given one
                        val it = items.find {
                            val model = it.item
                            model is IMessage && model.messageSendId != messageSendId
                        } ?: return null

                        return (it.item as IMessage).messageCreatedOffset
                    }
                }
            }
            return null
        } catch (e: NoSuchElementException) {
            AppLog.logger.info(TAG, "firstDateUserTo e: $e")

            return null
        }
    }

    /**
     * Preparation is asynchronous: the row shows its spinner until onPrepared starts playback,
     * hides the spinner, begins the seek bar refresh and registers the completion handler. If
     * setDataSource throws FileNotFoundException, the handler instead hides the spinner, drops the
     * player and resets the row through stopPlayer, which also sets the position back to -1.
     */
    private fun playAudio(file: String?) {
        try {
            AppLog.logger.info(TAG, "file: $file")

            // Replaces the field. The play button has already released any previous player before
            // calling this.
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(file)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer?.start()
                playingHolder?.progressBar?.visibility = View.GONE
                updatePlaybackProgress()
                mediaPlayer?.setOnCompletionListener { onAudioCompleted() }
            }
        } catch (e: FileNotFoundException) {
            AppLog.logger.info(
                TAG,
                "playSound e: ${e.message}"
            )
            FirebaseCrashlytics.getInstance().recordException(e)
            playingHolder?.progressBar?.visibility = View.GONE
            mediaPlayer?.release()
            mediaPlayer = null
            stopPlayer()
        }
    }

    /** The playing audio reached its end: its row goes back to the start. */
    fun onAudioCompleted() {
        stopPlayer()
        playingHolder?.sbProgress?.removeCallbacks(seekBarUpdater)
    }

    data class AudioPlayView (
        private var play: ImageView,
        private var pause: ImageView,
        private var seekBar: SeekBar,
        private var process: TextView
    )

    //region - MessageChatAdapterViewHolder

    interface OnClickListener {
        fun onMessagesSelected(messages: ArrayList<Photo>)
        /**
         * Called when the read-receipt card on the own newest message is tapped; the card is shown
         * only to users below level 3.
         */
        fun onRetryClick()
    }

    interface OnMessageChatListener {
        /**
         * Called with the row's message cast to Message when a row whose send failed is tapped.
         * The type says whether it was text, image, audio or gift.
         */
        fun onMessageAction(message: Message, messageChatType: MessageChatType)
        /**
         * Consulted in onViewRecycled, where only an explicit false clears the row's image load.
         */
        fun isReadReceiptEnabled(): Boolean?
    }

    interface OnLoadMoreListener {
        /**
         * Receives the page from this adapter's onLoadMore; the total item count is not passed on.
         */
        fun onLoadMore(page: Int)
    }

    /**
     * One holder class serves every layout. The four audio view fields are filled only by audio
     * binds and are then read by the playback methods; other rows look up their views on each
     * bind.
     */
    inner class MessageChatAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivPlayPause: ImageView? = null
        var progressBar: ProgressBar? = null
        var sbProgress: SeekBar? = null
        var textProgress: TextView? = null
        /**
         * Day header pattern, resolved once per holder on its first header bind.
         */
        private var dateFormat: String? = null

        /**
         * Dispatches on the view type. Incoming types return before the read-status block, which
         * needs status views that the outgoing layouts must contain, since those lookups use !!.
         */
        fun bind(
            wrapper: Wrapper<*>,
            type: Int,
            holder: MessageChatAdapterViewHolder,
            position: Int,
        ) {
            when {
                getTextInViewType() == type || getTextOutViewType() == type -> {
                    val msg = wrapper.item as IMessage
                    itemView.findViewById<TextView>(R.id.message)!!.text = msg.messageBody
                    itemView.findViewById<TextView>(R.id.messageTime)!!.text =
                        DateFormatter.formatDate(msg.createdAt?.let { DateFormatter.parseDateTime(it) }, DateFormatter.Template.TIME)
                    val messageImgRead: ImageView? = itemView.findViewById(R.id.messageImgRead)
                    val messageTxtRead: TextView? = itemView.findViewById(R.id.messageTxtRead)
                    val messageImgIcon: ImageView? = itemView.findViewById(R.id.messageImgIcon)
                    val messageViewRead: CardView? = itemView.findViewById(R.id.messageViewReadPremium)
                    val messageTxtRead2: TextView? = itemView.findViewById(R.id.messageTxtReadPremium)

                    if (getTextInViewType() == type) {
                        return
                    }

                    updateReadStatus(msg, messageImgRead!!, messageTxtRead!!, messageImgIcon!!, messageViewRead!!, messageTxtRead2!!,
                        MessageChatType.MESSAGE_TEXT)
                }
                getDateHeaderViewType() == type -> {
                    val messageText: TextView = itemView.findViewById(R.id.messageText)
                    // The header string is a createdAt value; if it does not parse, the header
                    // text ends up empty.
                    val date = DateFormatter.parseDateTime(wrapper.item as String)
                    var text: String? = null

                    if (dateFormat == null) {
                        dateFormat = DateFormatter.Template.STRING_DAY_MONTH_YEAR.get()
                    }

                    if (dateHeadersFormatter != null) {
                        text = date?.let { dateHeadersFormatter!!.format2(it) }
                    }

                    // If the custom formatter is absent or returns null, the holder's pattern is
                    // used in the default locale.
                    if (text == null) {
                        text = if (date == null) "" else SimpleDateFormat(
                            dateFormat,
                            Locale.getDefault()
                        ).format(date)
                    }

                    messageText.text = text
                }
                getImageInViewType() == type || getImageOutViewType() == type -> {
                    val msg = wrapper.item as IMessage
                    val messageImage = itemView.findViewById<View>(R.id.image) as ImageView
                    AppLog.logger.info(TAG, "bind: $messageImage")
                    itemView.findViewById<TextView>(R.id.messageTime)!!.text =
                        DateFormatter.formatDate(msg.createdAt?.let { DateFormatter.parseDateTime(it) }, DateFormatter.Template.TIME)
                    val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)

                    // The url, local uri and preview flag all come from the Image content. The
                    // loader also receives the row's progress bar.
                    imessageImageLoader.loadImage(messageImage, (wrapper.item as IMessageContentType.Image).imageUrl, (wrapper.item as IMessageContentType.Image).getImageUri(), progressBar, (wrapper.item as IMessageContentType.Image).getIsPreview())

                    messageImage.setOnClickListener(ClickDispatcher(10, msg, this@MessageChatAdapter))

                    if (getImageInViewType() == type) {
                        return
                    }

                    val imageViewTick: ImageView? = itemView.findViewById(R.id.messageImgRead)
                    val textViewTick: TextView? = itemView.findViewById(R.id.messageTxtRead)
                    val messageImgIcon: ImageView? = itemView.findViewById(R.id.messageImgIcon)
                    val messageViewRead: CardView? = itemView.findViewById(R.id.messageViewReadPremium)
                    val messageTxtRead2: TextView? = itemView.findViewById(R.id.messageTxtReadPremium)

                    updateReadStatus(msg, imageViewTick!!, textViewTick!!, messageImgIcon!!, messageViewRead!!, messageTxtRead2!!,
                        MessageChatType.MESSAGE_IMAGE)
                }
                getAudioInViewType() == type || getAudioOutViewType() == type -> {
                    val msg = wrapper.item as IMessageContentType.Audio
                    val item = wrapper.item as IMessage
                    // Kept on the holder so the playback methods can update this row after bind
                    // returns.
                    ivPlayPause = itemView.findViewById(R.id.imgPlay)
                    progressBar = itemView.findViewById(R.id.progressBar)
                    sbProgress = itemView.findViewById(R.id.seekBar)
                    textProgress = itemView.findViewById(R.id.txtTime)
                    val textViewTime = itemView.findViewById<TextView>(R.id.messageTime)

                    // A recycled holder may show another row. The row at currentPlayingPosition
                    // takes over as playingHolder, and every other audio row is reset so it shows
                    // no stale progress; a playing holder rebound to another row stops being one.
                    if (position == currentPlayingPosition) {
                        playingHolder = holder
                        updatePlaybackProgress()
                    } else {
                        resetAudioHolder(holder)
                        if (holder == playingHolder) playingHolder = null
                    }

                    textViewTime.text = DateFormatter.formatDate(msg.createdAt?.let { DateFormatter.parseDateTime(it) }, DateFormatter.Template.TIME)

                    if (position != currentPlayingPosition) {
                        sbProgress?.isEnabled = false
                    }
                    // Seeks only on user drags; progress set by SeekBarUpdater arrives with
                    // fromUser false. Every row other than the playing one has its bar disabled,
                    // so a drag targets the current player.
                    sbProgress?.setOnSeekBarChangeListener(object :
                        SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar?,
                            progress: Int,
                            fromUser: Boolean,
                        ) {
                            if (fromUser) {
                                mediaPlayer?.seekTo(progress)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {

                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {

                        }
                    })
                    // Uses the holder's current adapter position, so a row moved by prependMessage
                    // still matches currentPlayingPosition. A tap on the same row toggles pause
                    // and start. A tap on another row resets the old row, releases its player and
                    // starts loading this file.
                    ivPlayPause?.setOnClickListener {
                        if (absoluteAdapterPosition == currentPlayingPosition) {
                            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                                mediaPlayer?.pause()
                            } else if (mediaPlayer != null) {
                                mediaPlayer?.start()
                            }

                            updatePlaybackUi(holder)
                        } else {
                            currentPlayingPosition = absoluteAdapterPosition

                            // Only a live player has a row showing it; releasing the player stops
                            // the old file before the new one loads.
                            if (mediaPlayer != null) {
                                playingHolder?.let { playing ->
                                    resetAudioHolder(playing)
                                }
                                mediaPlayer?.release()
                            }

                            playingHolder = this@MessageChatAdapterViewHolder
                            progressBar?.visibility = View.VISIBLE
                            playAudio(msg.audioUrl)
                        }
                    }
                    // Shows the stored duration, given in ms, as seconds: 42000 becomes 42, and
                    // null shows 0. While this row is playing, SeekBarUpdater overwrites the text
                    // within 100 ms.
                    val duration = item.messageMediaAudioDuration?.toLong()?:0L
                    textProgress?.text = DateFormatter.formatDuration((duration/1000))

                    if (getAudioInViewType() == type) {
                        return
                    }

                    val imageViewTick: ImageView? = itemView.findViewById(R.id.messageImgRead)
                    val textViewTick: TextView? = itemView.findViewById(R.id.messageTxtRead)
                    val messageImgIcon: ImageView? = itemView.findViewById(R.id.messageImgIcon)
                    val messageViewRead: CardView? = itemView.findViewById(R.id.messageViewReadPremium)
                    val messageTxtRead2: TextView? = itemView.findViewById(R.id.messageTxtReadPremium)
                    updateReadStatus(item, imageViewTick!!, textViewTick!!, messageImgIcon!!, messageViewRead!!, messageTxtRead2!!,
                        MessageChatType.MESSAGE_AUDIO)
                }
                getPresentInViewType() == type || getPresentOutViewType() == type -> {
                    val item = wrapper.item as IMessage
                    val messageImage = itemView.findViewById<View>(R.id.image) as ImageView
                    itemView.findViewById<TextView>(R.id.messageTime)!!.text =
                        DateFormatter.formatDate(item.createdAt?.let { DateFormatter.parseDateTime(it) }, DateFormatter.Template.TIME)

                    Glide.with(itemView.context).load((wrapper.item as IMessageContentType.Present).presentUrl).into(messageImage)

                    if (getPresentInViewType() == type) {
                        return
                    }

                    val imageViewTick: ImageView? = itemView.findViewById(R.id.messageImgRead)
                    val textViewTick: TextView? = itemView.findViewById(R.id.messageTxtRead)
                    val messageImgIcon: ImageView? = itemView.findViewById(R.id.messageImgIcon)
                    val messageViewRead: CardView? = itemView.findViewById(R.id.messageViewReadPremium)
                    val messageTxtRead2: TextView? = itemView.findViewById(R.id.messageTxtReadPremium)
                    updateReadStatus(item, imageViewTick!!, textViewTick!!, messageImgIcon!!, messageViewRead!!, messageTxtRead2!!,
                        MessageChatType.MESSAGE_GIFT)
                }
            }
        }

        /**
         * Hides every status view and removes the row click first, because holders are reused.
         * Rows other than the own newest show only the sending or failed state. The own newest row
         * is also stored as lastMessage and, when neither sending nor failed, shows read state or
         * the card, depending on userLevel.
         */
        fun updateReadStatus(
            item: IMessage,
            imageViewTick: ImageView,
            textViewTick: TextView,
            messageImgIcon: ImageView,
            messageViewRead: CardView,
            messageTxtRead2: TextView,
            messageChatType: MessageChatType,
        ) {
            imageViewTick.visibility = View.GONE
            textViewTick.visibility = View.GONE
            messageImgIcon.visibility = View.GONE
            messageViewRead.visibility = View.GONE
            itemView.setOnClickListener(null)

            if (getOwnMessageId() != item.messageId) {
                if (item.isSendStatus == MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SEND.type) {
                    imageViewTick.visibility = View.GONE
                    textViewTick.visibility = View.VISIBLE
                    textViewTick.text =
                        itemView.context.getString(R.string.sending, itemView.context.getString(R.string.three_points))
                    textViewTick.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.gray_dark
                        )
                    )
                }

                if (item.isSendStatus == MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type) {
                    imageViewTick.visibility = View.GONE
                    textViewTick.visibility = View.VISIBLE
                    messageImgIcon.visibility = View.VISIBLE
                    textViewTick.text =
                        itemView.context.getString(R.string.failed_to_send)
                    textViewTick.setTextColor(Color.RED)
                    itemView.setOnClickListener {
                        // A failed row becomes tappable; the cast assumes the row holds a Message
                        // instance.
                        onMessageChatListener?.onMessageAction(item as Message, messageChatType)
                    }
                }
            } else {
                setLastMessage(item)
                if (item.isSendStatus == MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SEND.type) {
                    imageViewTick.visibility = View.GONE
                    textViewTick.visibility = View.VISIBLE
                    textViewTick.text =
                        itemView.context.getString(R.string.sending, itemView.context.getString(R.string.three_points))
                    textViewTick.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.gray_dark
                        )
                    )

                } else {
                    if (item.isSendStatus == MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type) {
                        imageViewTick.visibility = View.GONE
                        textViewTick.visibility = View.VISIBLE
                        messageImgIcon.visibility = View.VISIBLE

                        textViewTick.text =
                            itemView.context.getString(R.string.failed_to_send)
                        textViewTick.setTextColor(Color.RED)
                        itemView.setOnClickListener {
                            onMessageChatListener?.onMessageAction(item as Message, messageChatType)
                        }
                    } else {
                        if (userLevel >= 3) {
                            imageViewTick.visibility = View.VISIBLE
                            textViewTick.visibility = View.VISIBLE

                            // A messageRead of 1 shows the unread text in gray; any other value
                            // shows the read text in the primary color.
                            if (item.messageRead == 1) {
                                imageViewTick.setColorFilter(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.gray_dark
                                    )
                                )
                                textViewTick.text = itemView.context.getString(R.string.unread)
                                textViewTick.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_dark))
                            } else {
                                imageViewTick.setColorFilter(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.colorPrimary
                                    )
                                )
                                textViewTick.text = itemView.context.getString(R.string.read)
                                textViewTick.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                            }
                        } else {
                            // The card text embeds fromUserName, and tapping the card calls
                            // onRetryClick.
                            messageViewRead.visibility = View.VISIBLE
                            messageTxtRead2.text = itemView.context.getString(R.string.do_you_want_to_know_if_Maria_read_it, fromUserName)
                            messageViewRead.setOnClickListener {
                                onClickListener?.onRetryClick()
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region - Inner Class
    inner class Wrapper<DATA>(var item: DATA) {
        var isSelected: Boolean = false
    }

    /**
     * Every 100 ms, copies the player's position onto the playing row, as whole seconds in the
     * text and as ms on the bar; for example, 65400 gives 65 seconds. It stops reposting once
     * playingHolder or mediaPlayer is null, and is otherwise removed when playback pauses or
     * resets.
     */
    inner class SeekBarUpdater : Runnable {
        override fun run() {
            if (playingHolder == null || mediaPlayer == null)
                return

            playingHolder?.textProgress?.text = DateFormatter.formatDuration((mediaPlayer!!.currentPosition.toLong()/1000))
            playingHolder?.sbProgress?.progress = mediaPlayer!!.currentPosition

            playingHolder?.sbProgress?.postDelayed(this, 100)
        }
    }
    //endregion

    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        // The scroll listener's page goes to the listener; totalItemsCount is dropped.
        loadMoreListener?.onLoadMore(page)
    }

    /**
     * An empty batch changes nothing and sends no notification.
     */
    fun addMessages(messages: ArrayList<IMessage>) {
        if (messages.isEmpty()) {
            return
        }

        // When the batch starts on the same day as the trailing header, that header is dropped,
        // because the batch ends that day with its own header. This relies on the last item being
        // a header string, which each batch leaves. Example: [m1 Jan5, h Jan5] plus [m2 Jan5, m3
        // Jan4] gives [m1, m2, h Jan5, m3, h Jan4].
        if (items.isNotEmpty()) {
            val lastIndex = items.size - 1
            if (DateFormatter.isSameDay(DateFormatter.parseDateTime(messages[0].createdAt.toString()), DateFormatter.parseDateTime(
                    items[lastIndex].item as String
            ))) {
                items.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }

        // Insert position, counted after any header removal so the range matches the added items.
        val nextVisibleID = items.size

        var msgDate: Date?
        var prevMsgDate: Date?
        for (i in messages.indices) {
            val msg = messages[i]

            val item = Wrapper(msg)
            items.add(item)
            // A header follows each message whose next message falls on another day, and the
            // batch's last message always gets one.
            if (messages.size > i + 1) {
                val nextMsg = messages[i + 1]
                msgDate = msg.createdAt?.let { DateFormatter.parseDateTime(it) }
                prevMsgDate = nextMsg.createdAt?.let { DateFormatter.parseDateTime(it) }
                if (!DateFormatter.isSameDay(msgDate, prevMsgDate)) {
                    //add header
                    items.add(Wrapper(msg.createdAt))
                }
            } else {
                //add last header
                items.add(Wrapper(msg.createdAt))
            }
        }

        notifyItemRangeInserted(nextVisibleID, items.size - nextVisibleID)
    }

    /**
     * Puts the message at index 0, with a header after it when it starts a new day. That happens
     * when the current first row is a message from another day, or is not a message at all.
     * Example: a first row from Jan 4 and a new Jan 5 message give [new, h Jan5, old…], shifting
     * later positions by 2.
     */
    fun prependMessage(message: Message) {
        val nextVisibleID = 0

        val dateTime = DateFormatter.parseDateTime(message.createdAt.toString())
        val isSameDate = if (items.size > 0 && items[0].item is IMessage) {
            DateFormatter.isSameDay(
                dateTime, DateFormatter.parseDateTime((items[0].item as IMessage).createdAt as String))
        } else {
            false
        }

        if (!isSameDate) {
            items.add(0, Wrapper(message.createdAt))
        }

        items.add(0, Wrapper(message))

        val itemCount = if (!isSameDate) 2 else 1
        if (currentPlayingPosition >= 0) currentPlayingPosition += itemCount
        notifyItemRangeInserted(nextVisibleID, itemCount)
        // Needs setLayoutManager to have been called first.
        layoutManager.scrollToPosition(0)

        try {
            // Rebinds the row holding the previous lastMessage, found by equality. Its status view
            // can then update now that a newer own message may have taken over.
            lastMessage?.let { msg ->
                val newMessage = Wrapper(msg)
                val itemAt = items.find { it ->
                    it.item == newMessage.item
                }

                val indexOf = CollectionUtils.indexOf(itemAt, items)

                if (items.size > 0 && indexOf > -1) {
                    items[indexOf] = newMessage
                    notifyItemChanged(indexOf)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Counts message rows only; headers are excluded.
     */
    override fun getCurrentPage(): Int =
        items.filter {
            it.item is IMessage
        }.size

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A row is outgoing when messageFrom equals userId. A content kind applies only when its url
     * is non-null; otherwise the row falls back to text. Any item that is not a message is a day
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position].item

        return if (item is IMessage) {
            if (item.messageFrom == userId) {
                if (messageCountOut < 2) messageCountOut++

                when {
                    item is IMessageContentType.Image && item.imageUrl != null -> getImageOutViewType()
                    item is IMessageContentType.Audio && item.audioUrl != null -> getAudioOutViewType()
                    item is IMessageContentType.Present && item.presentUrl != null -> getPresentOutViewType()
                    else -> getTextOutViewType()
                }
            } else {
                if (messageCountIn < 2) messageCountIn++

                when {
                    item is IMessageContentType.Image && item.imageUrl != null -> getImageInViewType()
                    item is IMessageContentType.Audio && item.audioUrl != null -> getAudioInViewType()
                    item is IMessageContentType.Present && item.presentUrl != null -> getPresentInViewType()
                    else ->  getTextInViewType()
                }
            }
        } else
            getDateHeaderViewType()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as MessageChatAdapter<MESSAGE>.MessageChatAdapterViewHolder).let {
            // Recomputes the type for this position instead of reading the holder's stored view
            // type, so this also raises the counters.
            val type = getItemViewType(position)
            viewHolder.bind(items[position], type, viewHolder, position)
        }
    }

    /**
     * Every layout uses the same holder class, and bind picks views by id. An unknown code throws
     * IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            VIEW_TYPE_TEXT_MESSAGE_IN -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_in_text, parent, false))
            VIEW_TYPE_TEXT_MESSAGE_OUT -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_out_text, parent, false))
            VIEW_TYPE_DATE_HEADER -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_date_header, parent, false))
            VIEW_TYPE_IMAGE_MESSAGE_IN -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_in_image, parent, false))
            VIEW_TYPE_IMAGE_MESSAGE_OUT -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_out_image, parent, false))
            VIEW_TYPE_AUDIO_MESSAGE_IN -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_audio_play_in, parent, false))
            VIEW_TYPE_AUDIO_MESSAGE_OUT -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_audio_play_out, parent, false))
            VIEW_TYPE_PRESENT_MESSAGE_IN -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_in_present, parent, false))
            VIEW_TYPE_PRESENT_MESSAGE_OUT -> MessageChatAdapterViewHolder(inflater.inflate(R.layout.item_message_chat_out_present, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }

        return holder
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as MessageChatAdapter<MESSAGE>.MessageChatAdapterViewHolder).let { holder ->
            val messageImage: ImageView? = holder.itemView.findViewById(R.id.image)
            // Rows whose layout has no image view are skipped.
            if (messageImage != null) {
                // drop the pending image load unless read receipts are enabled
                val isReadReceiptEnabled = onMessageChatListener?.isReadReceiptEnabled()
                // A missing listener, or a null answer, is not false, so the load is kept in those
                // cases.
                if (isReadReceiptEnabled == false) Glide.with(messageImage.context).clear(messageImage)
            }
        }
    }

    /**
     * Accessors that getItemViewType and bind compare against; each returns its constant.
     */
    fun getDateHeaderViewType(): Int = VIEW_TYPE_DATE_HEADER

    fun getTextInViewType(): Int = VIEW_TYPE_TEXT_MESSAGE_IN

    fun getTextOutViewType(): Int = VIEW_TYPE_TEXT_MESSAGE_OUT

    fun getImageInViewType(): Int = VIEW_TYPE_IMAGE_MESSAGE_IN

    fun getImageOutViewType(): Int = VIEW_TYPE_IMAGE_MESSAGE_OUT

    fun getAudioInViewType (): Int = VIEW_TYPE_AUDIO_MESSAGE_IN

    fun getAudioOutViewType (): Int = VIEW_TYPE_AUDIO_MESSAGE_OUT

    fun getPresentInViewType (): Int = VIEW_TYPE_PRESENT_MESSAGE_IN

    fun getPresentOutViewType (): Int = VIEW_TYPE_PRESENT_MESSAGE_OUT
}
