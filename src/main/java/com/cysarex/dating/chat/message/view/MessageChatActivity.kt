/*
 * onCreate reads the two user ids and the other user's details from the intent. It builds the
 * presenter, the adapter, the input bar and the gift player, then asks for messages and the first
 * page of history. Results come back through the public show and update methods. Each server
 * message passes through prepare, which fills in its image, audio or gift. A message sent from
 * here is first shown under a "local-" id, then replaced in place by replaceMessage, which finds
 * the row by that id. Polling for new messages starts after the first history result, stops in
 * onPause and resumes in onResume. The companion functions take the activity as an argument and
 * reach its private members, such as the launchers and sendGift.
 */
package com.cysarex.dating.chat.message.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.GiftAdapter
import app.common.ResponseDispatcher
import app.common.ScreenTrackingActivity
import app.provider.ApiProvider
import app.session.SessionContext
import app.store.ApiRepository
import app.source.DataSourceProvider
import chat.contract.MessageView
import chat.message.MessageChatPresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.ad.InterstitialAd
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.enum_.MessageChatIsSendStatusType
import com.cysarex.dating.chat.common.enum_.MessageChatType
import com.cysarex.dating.chat.common.model.Gift
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.common.util.MediaRecorderAudio
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogMessageAd
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.common.view.input.contract.AttachmentsListener
import com.cysarex.dating.chat.common.view.input.contract.InputListener
import com.cysarex.dating.chat.common.view.input.contract.RecordingListener
import com.cysarex.dating.chat.databinding.ActivityMessageChatBinding
import com.cysarex.dating.chat.message.view.adapter.MessageChatAdapter
import com.cysarex.dating.chat.picker.view.PickerGalleryActivity
import com.cysarex.dating.chat.picker.view.PickerViewActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.github.dhaval2404.imagepicker.ImagePicker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AppLog
import providers.DataProvider
import services.AppServices
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * The chat with one user, opened with the key_message_chat_message_* extras: the history, older
 * pages on scrolling up, new messages by polling, and sending text, photos (camera or gallery),
 * audio and gifts (coins spent at once, given back when the send fails). A failed message shows
 * "failed to send" and is sent again when tapped.
 */
class MessageChatActivity : ScreenTrackingActivity(), MessageView, MessageChatAdapter.OnClickListener,
    MessageChatAdapter.OnMessageChatListener, MessageChatAdapter.OnLoadMoreListener, InputListener,
    AttachmentsListener, RecordingListener {

    val TAG = "MessageChatActivity"
    lateinit var binding: ActivityMessageChatBinding
    lateinit var presenter: MessageChatPresenter
    lateinit var adapter: MessageChatAdapter<Message>
    /**
     * Passed as the first argument of every loadMessageHistory call; null when the intent has no
     * such extra.
     */
    var messageId: String? = null
    /**
     * Set to the signed-in user's id in onCreate and later read with !!, which relies on onCreate
     * having passed its early finish.
     */
    var messageFrom: String? = null
    lateinit var messageTo: String
    /**
     * timer and timerTask are both null while not polling; startPolling checks timer != null so it
     * never schedules a second task.
     */
    var timer: Timer? = null
    var timerTask: TimerTask? = null

    private var userName: String? = null
    private var userThumb: String? = null
    private var userLevel = 0
    /**
     * Each gift tap reaches MessageChatActivityDialogListener with the gift's id, icon, coin value
     * and url.
     */
    private val giftAdapter = GiftAdapter { giftId, icon, value, url ->
        MessageChatActivityDialogListener(this).invoke(giftId, icon, value, url)
    }
    private val recorder = MediaRecorderAudio(this)
    /**
     * Non-null only while a recording runs with a started recorder; null means there is nothing to
     * send or delete.
     */
    private var audioPath: String? = null
    private var recordStart = 0L
    /**
     * Limits the message-ad dialog to once per activity instance, since onHistoryShown can run
     * again when the history is reloaded.
     */
    private var adShown = false
    /**
     * Lets onResume restart polling only after the first history result has set it up.
     */
    private var historyShown = false
    private var interstitialAd: InterstitialAd? = null
    private var dialogWithoutCoins: DialogWithoutCoins? = null

    /**
     * The launchers are created as field initializers, so they are registered before the activity
     * is started, as the Activity Result API requires.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MessageChatResultHandler(this, 0))
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MessageChatResultHandler(this, 1))
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { MessageChatActivityCallback(this, 0).invoke(it) }
    private val permissionCameraAudio = PermissionCameraAudio(this, this)
    /**
     * The callback passes the launcher itself to onPermissionsResult and starts the call only when
     * that reports true.
     */
    private val callPermissionLauncher: androidx.activity.result.ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            permissionCameraAudio.onPermissionsResult(callPermissionLauncher, result) { if (it) startCall() }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val storage = AppServices(applicationContext)
        val me = storage.user
        // When storage has no user id, the intent's sender is taken as this user.
        val myId = storage.userId ?: intent.getStringExtra("key_message_chat_message_from")
        val from = intent.getStringExtra("key_message_chat_message_from")
        val to = intent.getStringExtra("key_message_chat_message_to")
        // the row of a conversation may hold a message either user sent: the other one is the addressee
        val other = if (to == myId) from else to
        if (myId == null || other == null) {
            // With either id missing, the screen closes before adapter or presenter is set, which
            // is why onPause and onDestroy check isInitialized. Example: myId A, from B, to A
            // gives other B; from A, to B also gives B.
            finish()
            return
        }
        messageId = intent.getStringExtra("key_message_chat_message_id")
        messageFrom = myId
        messageTo = other
        userName = intent.getStringExtra("key_message_chat_message_user_name")
        userThumb = intent.getStringExtra("key_message_chat_message_user_thumb")
        // Level below 3 gets the message ad; level 3 and up gets read receipts.
        userLevel = me?.userLevel ?: 0

        presenter = MessageChatPresenter(this, ApiProvider(DataProvider(storage)), null,
            DataSourceProvider(storage), DataSourceProvider(storage))
        // Set right after construction, before either load below.
        presenter.user = me

        setupToolbar()
        adapter = MessageChatAdapter(myId, userLevel, userName, MessageChatImageLoader(this)) { it }
        adapter.setOnClickListener(this)
        adapter.setOnMessageChatListener(this)
        adapter.setLoadMoreListener(this)
        binding.list.setAdapter(adapter)

        binding.inputBar.inputListener = this
        binding.inputBar.attachmentsListener = this
        binding.inputBar.setRecordingListener(this)
        binding.giftList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.giftList.adapter = giftAdapter
        binding.giftView.initPlayer(this, this, VideoGiftPlayerAction(this), VideoGiftMonitor(this))
        binding.giftView.attachVideo()
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this))

        // Both loads start only after every view and listener is wired, so their results can land
        // on the adapter and the input bar.
        presenter.loadMessages(false)
        presenter.loadMessageHistory(messageId, myId, messageTo, false, null, null)
    }

    private fun setupToolbar() {
        // An age of 0, or a missing extra, shows the name alone. Example: age 25 formats name_age
        // with the name and 25.
        val age = intent.getIntExtra("key_message_chat_message_user_age", 0)
        binding.name.text = if (age > 0) getString(R.string.name_age, userName, age) else userName
        binding.language.text = intent.getStringExtra("key_message_chat_message_user_language")
        binding.online.visibility =
            if (intent.getBooleanExtra("key_message_chat_message_user_online", false)) View.VISIBLE else View.GONE
        binding.verified.visibility =
            if (intent.getBooleanExtra("key_message_chat_message_user_verified", false)) View.VISIBLE else View.GONE
        // Glide ties this load to the activity's lifecycle and circle-crops the thumb.
        Glide.with(this).load(userThumb).apply(RequestOptions.circleCropTransform()).into(binding.thumb)
        binding.back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.action.setOnClickListener(MessageChatClickListener(this, 0))
        binding.thumb.setOnClickListener { openProfile() }
        binding.coin.setOnClickListener(MessageChatClickListener(this, 1))
    }

    //region - what the presenter shows

    fun setLoading(loading: Boolean) = showLoading(loading)

    /**
     * setLoading forwards here, so both names toggle the same progress view; showCoinQuantity and
     * setCoinQuantity pair up the same way.
     */
    fun showLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showCoinQuantity(coins: Int) = setCoinQuantity(coins)

    fun setCoinQuantity(coins: Int) {
        binding.coin.text = coins.toString()
    }

    /** The first page of the history, newest first. */
    fun showMessages(messages: List<Message>) {
        binding.empty.visibility = View.GONE
        // prepare fills each media message's image, audio or gift from its body before the adapter
        // sees it.
        adapter.addMessages(ArrayList(messages.map { prepare(it) }))
        // The first history result runs onHistoryShown whether it is empty or not, so polling and
        // the input bar's options follow it either way.
        onHistoryShown()
    }

    fun showMessageList(messages: List<Message>) = showMessages(messages)

    /** An older page. */
    fun appendMessages(messages: List<Message>) {
        adapter.addMessages(ArrayList(messages.map { prepare(it) }))
    }

    fun showEmptyMessages() {
        binding.empty.visibility = View.VISIBLE
        onHistoryShown()
    }

    /** Messages that arrived since the last look, oldest first. */
    fun showLastMessages(messages: List<Message>) {
        for (message in messages) {
            // Polling can return messages already listed; containsMessage skips them so none shows
            // twice.
            if (adapter.containsMessage(message)) continue
            binding.empty.visibility = View.GONE
            // Each one is prepended, so input oldest-first ends newest-first. Example: [m1, m2]
            // leaves m2 at position 0 and m1 at 1.
            adapter.prependMessage(prepare(message))
            // messageMedia is a string, so it is compared with the type number's string form.
            if (message.messageMedia == MessageChatType.MESSAGE_GIFT.type.toString()) {
                binding.giftView.playVideo(message.messageBody)
            }
        }
    }

    private fun onHistoryShown() {
        val config = presenter.messageConfig
        // Audio recording shows only when the config says audioEnabled is true; a null config
        // hides it.
        binding.inputBar.setAudioRecordVisible(config?.audioEnabled == true)
        val imageEnabled = presenter.isImageEnabled()
        // INVISIBLE rather than GONE keeps the icons' space in the bar.
        binding.inputBar.messageAttachmentCamera.visibility = if (imageEnabled) View.VISIBLE else View.INVISIBLE
        binding.inputBar.messageAttachmentGallery.visibility = if (imageEnabled) View.VISIBLE else View.INVISIBLE
        historyShown = true
        // If polling is already running, this call does nothing.
        startPolling()
        // Example: ads enabled, level 2, first history → dialog shown; a later history result
        // finds adShown true and skips it; level 3 never sees it.
        if (presenter.isAdEnabled() && userLevel < 3 && !adShown) {
            adShown = true
            DialogMessageAd(this).show { MessageChatActivityCallback(this, 2).invoke(it) }
        }
    }

    /** The gifts the panel offers. */
    fun showGifts(gifts: List<Gift>) {
        // The gift list is replaced whole, and the adapter is told everything changed.
        giftAdapter.gifts.clear()
        giftAdapter.gifts.addAll(gifts)
        giftAdapter.notifyDataSetChanged()
    }

    fun updateTextMessage(message: Message, localId: String?) = replaceMessage(message, localId)

    fun updateGiftMessage(message: Message, localId: String?) = replaceMessage(message, localId)

    fun updateImageMessage(message: Message, imageUrl: String?, isCamera: Boolean?, localId: String?) {
        // A null isCamera counts as false. The image is rebuilt from the server body before the
        // row is replaced.
        message.setImage(message.Image(message.messageBody, imageUrl, false, isCamera == true))
        replaceMessage(message, localId)
    }

    fun updateAudioMessage(message: Message, filePath: String?, localId: String) =
        updateMessage(message, filePath, localId)

    fun updateMessage(message: Message, filePath: String?, localId: String?) {
        // The audio path ends here, so the cached recording file is deleted; a null path skips
        // that.
        filePath?.let { File(it).delete() }
        replaceMessage(message, localId)
    }

    fun showMessageError(message: Message, localId: String?) = replaceMessage(message, localId)

    fun showSendFailure(message: Message, localId: String?) = replaceMessage(message, localId)

    /** The other user is no match yet: the message waits as a request. */
    fun showSendNotice() {
        binding.sendNotice.visibility = View.VISIBLE
    }

    fun updateBlockState() {
        val block = presenter.block
        // Blocking by this user wins: when both flags are true, the notice says you blocked them.
        // With any notice shown, the input bar is hidden, so nothing can be sent.
        val text = when {
            block?.blockBlocked == true -> getString(R.string.you_blocked_this_user)
            block?.blockBlockedMe == true -> getString(R.string.this_user_is_not_available)
            else -> null
        }
        binding.blockNotice.text = text
        binding.blockNotice.visibility = if (text == null) View.GONE else View.VISIBLE
        binding.inputBar.visibility = if (text == null) View.VISIBLE else View.GONE
    }

    /** Not coins enough (for a gift, or a call): the coin store is offered. */
    fun showDialogWithoutCoins(thumb: String?, coinsPerMinute: Int?, coins: Int?) {
        // Kept in a field so onDestroy can dismiss it.
        dialogWithoutCoins = DialogWithoutCoins(this).apply {
            buildDialog { type ->
                if (type == DialogWithoutCoins.ResponseType.CONTINUE) {
                    startActivity(Intent(this@MessageChatActivity, CoinActivity::class.java))
                }
            }
            loadThumb(thumb)
            setTitleCoins(coins)
            // Gifts pass null here, which leaves the per-minute subtitle unset.
            coinsPerMinute?.let { setSubtitleCoinsPerMinute(it) }
            setCancelable(true)
            show()
        }
    }

    fun showToast(message: String) = app.ui.dialog.showToast(this, message)

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        // CONTINUE reloads the first page of history, as onCreate does.
        DialogConnection.show(this, type, soc) { response ->
            if (response == DialogConnection.ResponseType.CONTINUE) presenter.loadMessageHistory(messageId, messageFrom!!, messageTo, false, null, null)
        }
    }

    //endregion

    //region - sending

    /** A message of this user's, shown as "sending" until the server answers. */
    private fun newMessage(media: MessageChatType, body: String?, duration: String? = null) = Message(
        messageId = "local-" + System.nanoTime(), messageFrom = messageFrom, messageTo = messageTo,
        messageSendId = messageFrom, messageBody = body, messageMedia = media.type.toString(),
        messageMediaAudioDuration = duration, createdAt = DateFormatter.currentDateTime(),
        isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SEND.type
    )

    private fun show(message: Message) {
        binding.empty.visibility = View.GONE
        // New rows go to position 0, the newest end of the list.
        adapter.prependMessage(message)
    }

    override fun onMessageSent(input: CharSequence?): Boolean {
        val text = input?.toString()?.trim()
        // Example: three spaces trim to empty, so false is returned and nothing is shown or sent.
        if (text.isNullOrEmpty()) return false
        val message = newMessage(MessageChatType.MESSAGE_TEXT, text)
        // The row shows at once with the sending status; later updates find it by its "local-" id.
        show(message)
        presenter.sendText(message)
        return true
    }

    override fun onInputFocused() {
        // Focusing the text input closes the gift panel.
        binding.messageChatPresent.visibility = View.GONE
    }

    override fun toCamera() {
        // createIntent hands the camera intent to the callback rather than returning it.
        ImagePicker.with(this).cameraOnly().createIntent { MessageChatActivityCallback(this, 1).invoke(it) }
    }

    override fun toGallery() {
        galleryLauncher.launch(
            Intent(this, PickerGalleryActivity::class.java).putExtra("key_picker_gallery_type", "chat")
        )
    }

    /** The present icon: the gift panel opens or closes. */
    override fun toFiles() {
        binding.messageChatPresent.visibility =
            if (binding.messageChatPresent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /** A photo taken with the camera: its type is checked, then [onFirstUriResult] sends it. */
    fun handleFileResult(uri: Uri, callback: (Any?) -> Any?) = checkImage(uri, callback)

    /** A photo from the gallery: its type is checked, then [onSecondUriResult] sends it. */
    fun handleGalleryResult(uri: Uri, callback: (Any?) -> Any?) = checkImage(uri, callback)

    private fun checkImage(uri: Uri, callback: (Any?) -> Any?) {
        // The content resolver's type is tried first; otherwise the extension in the uri string
        // decides. Example: a uri ending in .jpg gives image/jpeg; .pdf or no extension is refused
        // with a toast.
        val type = contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
        if (type == null || !type.startsWith("image/")) {
            showToast(getString(R.string.photo_does_not_have_a_valid_format_choose_another_photo))
            return
        }
        // Only a type starting with image/ reaches the callback.
        callback(type)
    }

    private fun sendImage(uri: Uri, isCamera: Boolean) {
        val message = newMessage(MessageChatType.MESSAGE_IMAGE, null)
        // Both image fields take the local uri, so the row can show the photo before upload.
        message.setImage(message.Image(uri.toString(), uri.toString(), false, isCamera))
        show(message)
        // Mode 0 for the camera and 1 for the gallery; onMessageAction picks the same mode from
        // getIsCamera on a retry.
        uploadImage(message, if (isCamera) 0 else 1)
    }

    /** The photo goes as Base64 JPEG; one that cannot be read marks the message failed. */
    private fun uploadImage(message: Message, mode: Int) {
        // Glide decodes the local uri to a bitmap, and GalleryBitmapTarget hands back the Base64
        // text or null.
        Glide.with(this).asBitmap().load(message.getImageUri()).into(GalleryBitmapTarget(this) { base64 ->
            if (base64 == null) {
                // The status check keeps a message that is already marked failed from being marked
                // and replaced a second time.
                if (message.isSendStatus == MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SEND.type) {
                    message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type
                    showMessageError(message, message.messageId)
                }
            } else {
                MessageSendCallback(this, message, mode).invoke(base64)
            }
        })
    }

    /** A gift from the panel: its coins are spent at once, its video plays and it is sent. */
    private fun sendGift(giftId: String, icon: String?, value: Int, url: String?) {
        // A missing coin record counts as 0. Example: 40 coins and a 50-coin gift open the store
        // dialog; a 30-coin gift leaves 10.
        val coins = presenter.coin?.coinQt ?: 0
        if (coins < value) {
            showDialogWithoutCoins(userThumb, null, coins)
            return
        }
        binding.messageChatPresent.visibility = View.GONE
        val message = newMessage(MessageChatType.MESSAGE_GIFT, url)
        message.setPresent(message.Present(giftId, url ?: icon, value))
        show(message)
        // The balance is lowered here, before the server answers.
        presenter.updateCoinQuantity(coins - value)
        binding.giftView.playVideo(url)
        presenter.sendGift(message, giftId, value)
    }

    /** The gift video is over (ended or could not play): the chat shows from its newest message. */
    fun dispatchSendMessageModel() {
        // Position 0 is the newest row, since new messages are prepended.
        binding.list.scrollToPosition(0)
    }

    override fun canStartRecording(): Boolean {
        // Without the permission, the request is launched and false is returned, so this press
        // does not record; a refusal ends in onBooleanResult's toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        return false
    }

    override fun onRecordStart() {
        // Each recording gets its own cache file, named by the clock.
        val path = File(cacheDir, "audio_" + System.currentTimeMillis() + ".mp4").absolutePath
        audioPath = path
        recordStart = SystemClock.elapsedRealtime()
        // If the recorder fails to start, audioPath is cleared, so onRecordEnd sends nothing.
        if (!recorder.startRecording(path)) audioPath = null
    }

    /** A recording of a second or more is sent; its duration goes in milliseconds. */
    override fun onRecordEnd() {
        recorder.stopRecording()
        val path = audioPath ?: return
        // Clearing audioPath before anything else makes a second end or a cancel find nothing to
        // act on.
        audioPath = null
        val duration = SystemClock.elapsedRealtime() - recordStart
        // Example: 650 ms is deleted and dropped; 3200 ms is sent with duration "3200".
        if (duration < 1000) {
            File(path).delete()
            return
        }
        val message = newMessage(MessageChatType.MESSAGE_AUDIO, null, duration.toString())
        message.setAudioUrl(message.Audio(path))
        show(message)
        // uploadVideo also serves audio; it gets the file path and the same millisecond string.
        presenter.uploadVideo(message, path, duration.toString())
    }

    override fun onRecordCancel() {
        recorder.stopRecording()
        audioPath?.let { File(it).delete() }
        audioPath = null
    }

    override fun onRecordLocked() {}

    override fun onRecordProgress(progress: Int) {}

    override fun isRecordingLocked(): Boolean = false

    //endregion

    //region - the list's callbacks

    /** An image row was tapped: it opens full screen. */
    override fun onMessagesSelected(messages: ArrayList<Photo>) {
        startActivity(Intent(this, PickerViewActivity::class.java).putExtra("key_picker_view_photos", messages))
    }

    /** The "know if they read it" card: read receipts come with VIP. */
    override fun onRetryClick() {
        startActivity(Intent(this, VipActivity::class.java))
    }

    /** A failed message was tapped: it is sent again. */
    override fun onMessageAction(message: Message, messageChatType: MessageChatType) {
        // The row switches back to the sending status first; then each type is sent again the same
        // way as the first time.
        message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_SEND.type
        replaceMessage(message, message.messageId)
        when (messageChatType) {
            MessageChatType.MESSAGE_TEXT -> presenter.sendText(message)
            MessageChatType.MESSAGE_IMAGE -> uploadImage(message, if (message.getIsCamera() == true) 0 else 1)
            // audioUrl!! relies on every audio row carrying a path, set when recording or by
            // prepare.
            MessageChatType.MESSAGE_AUDIO -> presenter.uploadVideo(message, message.audioUrl!!, message.messageMediaAudioDuration)
            MessageChatType.MESSAGE_GIFT -> {
                // A gift retry spends its coins again. Too few coins marks it failed again and
                // opens the store dialog.
                val value = message.getPresentValue() ?: 0
                val coins = presenter.coin?.coinQt ?: 0
                if (coins < value) {
                    message.isSendStatus = MessageChatIsSendStatusType.MESSAGE_CHAT_STATUS_ERROR.type
                    replaceMessage(message, message.messageId)
                    showDialogWithoutCoins(userThumb, null, coins)
                    return
                }
                presenter.updateCoinQuantity(coins - value)
                presenter.sendGift(message, message.getPresentId()!!, value)
            }
        }
    }

    /**
     * Read receipts go to level 3 and up, the same threshold that skips the message ad.
     */
    override fun isReadReceiptEnabled(): Boolean? = userLevel >= 3

    /** Older messages: the page after the oldest shown. */
    override fun onLoadMore(page: Int) {
        // Example: with pageSize 20, a page value of 12 loads nothing; 20 loads older messages
        // from the oldest one shown.
        if (page < presenter.pageSize) return
        presenter.loadMessageHistory(messageId, messageFrom!!, messageTo, true, adapter.getLastMessageCreatedOffset(), page)
    }

    //endregion

    /** Media messages carry their url in the body: the row needs it as image, audio or gift. */
    private fun prepare(message: Message): Message {
        // For a media message, the body is its url, set as gift, image or audio; any other type
        // passes unchanged.
        when (message.messageMedia) {
            MessageChatType.MESSAGE_GIFT.type.toString() -> message.setPresent(message.Present(null, message.messageBody, null))
            MessageChatType.MESSAGE_IMAGE.type.toString() -> message.setImage(message.Image(message.messageBody, null, false, false))
            MessageChatType.MESSAGE_AUDIO.type.toString() -> message.setAudioUrl(message.Audio(message.messageBody))
        }
        return message
    }

    /** The row of [localId] (or of the message's own id) now shows [message]. */
    private fun replaceMessage(message: Message, localId: String?) {
        prepareKeepingLocal(message)
        // The local id is tried first, then the message's own id. When neither is found, index is
        // -1 and nothing changes.
        val index = localId?.let { adapter.indexOfMessageId(it) }?.takeIf { it >= 0 }
            ?: message.messageId?.let { adapter.indexOfMessageId(it) } ?: -1
        if (index >= 0) adapter.replaceMessageAt(message, index)
    }

    /** A message sent from here keeps its local image, audio or gift; one from the server gets them. */
    private fun prepareKeepingLocal(message: Message) {
        // Any one of the three urls already set marks a message sent from here, which keeps its
        // local content.
        if (message.imageUrl == null && message.audioUrl == null && message.presentUrl == null) prepare(message)
    }

    private fun startPolling() {
        // A missing config, or a period below 1 ms, means no polling. Example: 5000 gives a first
        // fetch after 5 s, then one every 5 s.
        val period = presenter.messageConfig?.messageLastTimeMs ?: 0L
        if (timer != null || period < 1) return
        timer = Timer()
        timerTask = FetchMessagesLastTask(this)
        // java.util.Timer runs the task on its own background thread, not on the main thread.
        timer?.schedule(timerTask, period, period)
    }

    private fun stopPolling() {
        // A cancelled Timer cannot be scheduled again, so both are dropped and startPolling builds
        // new ones.
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    override fun onResume() {
        super.onResume()
        // Before the first history result, onHistoryShown starts polling itself.
        if (historyShown) startPolling()
    }

    override fun onPause() {
        stopPolling()
        // isInitialized guards the early finish in onCreate, where adapter and presenter are never
        // set.
        if (::adapter.isInitialized) adapter.pausePlayback()
        super.onPause()
    }

    override fun onDestroy() {
        stopPolling()
        // Polling stops first, so no task fires on a released adapter or presenter.
        if (::adapter.isInitialized) adapter.release()
        if (::presenter.isInitialized) presenter.onDestroy()
        interstitialAd?.onDestroy()
        dialogWithoutCoins?.dismiss()
        permissionCameraAudio.release()
        super.onDestroy()
    }

    /** The call's coins are taken by the server; the call screen opens, or the store is offered (ResponseDispatcher 9). */
    private fun startCall() {
        // The request runs on the io scheduler and its answer is handled on the main thread; the
        // subscription is held in the presenter's disposables.
        presenter.disposables.add(ApiRepository(SessionContext(AppServices(applicationContext, 24), 11)).fetchUser(messageTo)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(9, presenter, userThumb), presenter::handleError))
    }

    /** The thumb: the other user's profile. */
    private fun openProfile() {
        startActivity(Intent(this, ProfileViewActivity::class.java).apply {
            // The chat's own extras are forwarded, so the profile opens with what this screen was
            // given.
            putExtra("key_profile_view_user_id", messageTo)
            putExtra("key_profile_view_user_name", userName)
            putExtra("key_profile_view_user_thumb", userThumb)
            putExtra("key_profile_view_user_age", intent.getIntExtra("key_message_chat_message_user_age", 0))
            putExtra("key_profile_view_user_language", intent.getStringExtra("key_message_chat_message_user_language"))
            putExtra("key_profile_view_user_verified", intent.getBooleanExtra("key_message_chat_message_user_verified", false))
            putExtra("key_profile_view_user_online", intent.getBooleanExtra("key_message_chat_message_user_online", false))
        })
    }

    companion object {
        /**
         * Exposes the lateinit binding; calling it before onCreate has set it throws.
         */
        @JvmStatic
        fun getBinding(activity: MessageChatActivity) = activity.binding

        /** The message-ad dialog's answer: SHOW_AD shows an interstitial ad. */
        @JvmStatic
        fun onMessageAdResponse(activity: MessageChatActivity, type: DialogMessageAd.ResponseType) {
            if (type != DialogMessageAd.ResponseType.SHOW_AD) return
            val ad = InterstitialAd(activity)
            // Kept in the field so onDestroy can release it; show runs in the load callback, once
            // the ad has loaded.
            activity.interstitialAd = ad
            ad.loadAd(InterstitialAd.InterstitialAdEnum.WAIT, activity.getString(R.string.admob_app_id_interstitialad_message),
                InterstitialAd.InterstitialAdEnum.MESSAGE, 0) { ad.show() }
        }

        /** The camera picker's intent. */
        @JvmStatic
        fun onIntentResult(activity: MessageChatActivity, intent: Intent) {
            // The intent from the camera picker goes to the launcher registered at construction.
            activity.cameraLauncher.launch(intent)
        }

        /** The microphone permission's answer. */
        @JvmStatic
        fun onBooleanResult(activity: MessageChatActivity, granted: Boolean) {
            // A refusal only shows a toast; the press that asked does not record.
            if (!granted) activity.showToast(activity.getString(R.string.allow_the_microphone_to_send_audio))
        }

        /** A gift chosen in the panel. */
        @JvmStatic
        fun onSelectionResult(activity: MessageChatActivity, giftId: String, icon: String?, value: Int, url: String?) {
            activity.sendGift(giftId, icon, value, url)
        }

        /**
         * The type is only logged. isCamera true selects upload mode 0.
         */
        @JvmStatic
        fun onFirstUriResult(activity: MessageChatActivity, uri: Uri, type: String?) {
            AppLog.logger.i(activity.TAG, "camera photo: $type")
            activity.sendImage(uri, true)
        }

        /**
         * The type is only logged. isCamera false selects upload mode 1.
         */
        @JvmStatic
        fun onSecondUriResult(activity: MessageChatActivity, uri: Uri, type: String?) {
            AppLog.logger.i(activity.TAG, "gallery photo: $type")
            activity.sendImage(uri, false)
        }

        /** The toolbar's action: a video call to the other user, once camera and microphone are allowed. */
        @JvmStatic
        fun onActionClick(activity: MessageChatActivity) {
            // When ensurePermissionWithCallback returns true, the call starts here. Otherwise it
            // starts only from the launcher's result, when that reports true.
            if (activity.permissionCameraAudio.ensurePermissionWithCallback(activity.callPermissionLauncher)) activity.startCall()
        }
    }
}
