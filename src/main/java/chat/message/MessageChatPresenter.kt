/*
 * Backs the chat screen. It loads a conversation from the repository or from the server's history,
 * and it sends text, gifts, image links and video uploads for one message at a time. Each send
 * returns early when the message lacks the fields it needs and takes the sender from the cached
 * user id. The reply passes through ResponseMapper, a consumer handles success, and the error
 * consumer wraps a second instance of that same consumer. Chat state lives in user, coin,
 * messageConfig and block. onDestroy clears these together with the subscriptions and the view.
 */
package chat.message

import app.chat.presenter.MessageSendConsumer
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.component.ComponentHolder
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.provider.ApiProvider
import app.source.DataSourceProvider
import chat.contract.MessageChatContract
import chat.contract.MessageView
import chat.mapping.ResponseMapper
import com.google.gson.Gson
import com.cysarex.dating.chat.common.model.Block
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.model.MessageConfig
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.message.view.MessageChatActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.HashMap

class MessageChatPresenter(
    @JvmField var view: MessageView?,
    val apiProvider: ApiProvider,
    val eventTracker: Any?,
    val ioScheduler: DataSourceProvider,
    val repository: DataSourceProvider
) : ErrorHandler(), MessageChatContract {
    var pageSize = 10
    /**
     * These start as empty instances rather than null and become null only in onDestroy.
     */
    var user: User? = User()
    var coin: Coin? = Coin()
    var messageConfig: MessageConfig? = MessageConfig()
    var block: Block? = Block()
    override fun getView(): ConnectionListener? = view

    /**
     * False when the config is missing or its flag is unset or false.
     */
    fun isAdEnabled(): Boolean = messageConfig?.adEnabled == true

    fun loadMessages(refresh: Boolean) {
        // With refresh true no schedulers are applied, so the subscription runs on whichever
        // thread the repository's source uses.
        var observable = repository.fetchMessages(refresh)
        if (!refresh) {
            observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        // Success goes to ChatResponseConsumer flag 1 and failure to flag 2.
        val disposable = observable.subscribe(
            ChatResponseConsumer(this, 1),
            ChatResponseConsumer(this, 2)
        )

        disposables.add(disposable)
    }

    /**
     * Loads one page of the conversation between messageFrom and messageTo after showing the
     * activity's loader; flag is handed unchanged to ResponseDispatcher along with the presenter.
     */
    fun loadMessageHistory(
        messageId: String?,
        messageFrom: String,
        messageTo: String,
        flag: Boolean?,
        lastDate: String?,
        offset: Int?
    ) {
        (view as MessageChatActivity?)?.showLoading(true)

        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        // message_id, message_last_date and message_offset are included only when given, while
        // both ends' ids are always sent.
        val map = HashMap<String, Any?>()
        map["user_id"] = userHolder.messageCache.userId
        messageId?.let {
            map["message_id"] = it
        }
        map["message_from"] = messageFrom
        map["message_to"] = messageTo
        lastDate?.let {
            map["message_last_date"] = it
        }
        offset?.let {
            map["message_offset"] = it
        }

        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java) ?: throw IllegalStateException("HTTPClient is not initialized")


        val result = service.fetchMessageHistory(map as Map<String, Any?>)
            .flatMap(ResponseMapper(userHolder, 9))
            .onErrorResumeNext(ResponseMapper(userHolder, 10))
            .retryWhen(ResponseMapper(userHolder, 11))

        // ResponseDispatcher handles each reply, ChatResponseConsumer flag 5 handles the error,
        // and ChatRefreshTask runs on completion.
        val disposable = result
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponseDispatcher(10, flag, this),
                ChatResponseConsumer(this, 5),
                ChatRefreshTask(this, 1)
            )

        disposables.add(disposable)
    }

    fun isImageEnabled(): Boolean = messageConfig?.imageEnabled == true

    fun uploadVideo(message: Message, filePath: String, audioDuration: String?) {
        // Without an id or a recipient nothing is uploaded and no callback runs.
        val messageId = message.messageId ?: return
        val messageTo = message.messageTo ?: return

        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        val file = File(filePath)
        // The file's contents become the body of the form field message_media, named after the
        // file on disk.
        val requestFile = file.asRequestBody("mp4/*".toMediaType())
        val filePart = MultipartBody.Part.createFormData(
            "message_media",
            file.name,
            requestFile
        )

        val params = HashMap<String, RequestBody>()
        // The !! throws NullPointerException when the cached user id is missing, before any
        // request is made.
        params["message_from"] = userHolder.messageCache.userId!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        params["message_to"] = messageTo.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        audioDuration?.let {
            // The duration field is sent only when a value is supplied.
            params["message_media_audio_duration"] = it.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java) ?: throw IllegalStateException("HTTPClient is not initialized")

        val result = service.sendMedia(filePart, params)
            .flatMap(ResponseMapper(userHolder, 15))
            .onErrorResumeNext(ResponseMapper(userHolder, 16))
            .retryWhen(ResponseMapper(userHolder, 17))

        val disposable = result
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                MessageSendConsumer(message, this, filePath),
                ChatResponseConsumer(this, 8, MessageSendConsumer(message, this, filePath))
            )

        disposables.add(disposable)
    }

    /**
     * flag is not sent to the server; it goes to SendMessageConsumer on both the success and the
     * error path.
     */
    fun sendGift(message: Message, giftId: String, flag: Int) {
        val messageId = message.messageId ?: return
        val messageTo = message.messageTo ?: return

        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        val params = HashMap<String, Any?>()
        val cache = userHolder.messageCache
        params["message_from"] = cache.userId
        params["message_to"] = messageTo
        params["gift_id"] = giftId

        val service = HttpClientHolder.retrofit
            ?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val result = service.sendGift(params)
            .flatMap(ResponseMapper(userHolder, 18))
            .onErrorResumeNext(ResponseMapper(userHolder, 19))
            .retryWhen(ResponseMapper(userHolder, 20))

        val disposable = result
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SendMessageConsumer(message, this, flag),
                ChatResponseConsumer(this, 9, SendMessageConsumer(message, this, flag))
            )

        disposables.add(disposable)
    }

    fun sendImage(message: Message, imageUrl: String) {
        val messageId = message.messageId ?: return
        val messageTo = message.messageTo ?: return

        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()
        val params = HashMap<String, Any?>()

        val cache = userHolder.messageCache
        params["message_from"] = cache.userId
        params["message_to"] = messageTo
        // The image is sent as a URL string in message_media, not as a file part as in
        // uploadVideo.
        params["message_media"] = imageUrl

        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val result = service.sendImage(params)
            .flatMap(ResponseMapper(userHolder, 21))
            .onErrorResumeNext(ResponseMapper(userHolder, 22))
            .retryWhen(ResponseMapper(userHolder, 23))

        val disposable = result
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SendMediaConsumer(message, this, 0),
                ChatResponseConsumer(this, 10, SendMediaConsumer(message, this, 0))
            )

        disposables.add(disposable)
    }

    fun sendText(message: Message) {
        val messageId = message.messageId ?: return
        // A message without a body is dropped just like one without ids.
        val messageBody = message.messageBody ?: return
        val messageTo = message.messageTo ?: return

        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        val bodyParams = HashMap<String, Any?>()

        val cache = userHolder.messageCache
        bodyParams["message_from"] = cache.userId
        bodyParams["message_to"] = messageTo
        bodyParams["message_body"] = messageBody

        val service = HttpClientHolder.retrofit
            ?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val result = service.sendText(bodyParams)
            .flatMap(ResponseMapper(userHolder, 24))
            .onErrorResumeNext(ResponseMapper(userHolder, 25))
            .retryWhen(ResponseMapper(userHolder, 26))

        // sendImage uses the same consumer type and tells the cases apart by the last argument: 0
        // for an image, 1 for text.
        val disposable = result
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SendMediaConsumer(message, this, 1),
                ChatResponseConsumer(this, 11, SendMediaConsumer(message, this, 1))
            )

        disposables.add(disposable)
    }

    fun updateCoinQuantity(coin: Int?) {
        // A null count is stored and shown as 0. After onDestroy the stored coin is null and the
        // view is null as well, so neither update runs.
        this.coin?.coinQt = coin ?: 0
        view?.let {
            (it as MessageChatActivity).setCoinQuantity(coin ?: 0)
        }
    }

    fun getUserId(): String? = user?.userId

    fun getUserLevel(): Int {
        // Returns only a non-zero level, so a level of 3 returns 3. A user whose level is 0 raises
        // RuntimeException, and a null user or null level makes the !! throw NullPointerException.
        if (user != null && user?.userLevel == 0) {
            throw RuntimeException("userLevel not found")
        }
        return user?.userLevel!!
    }

    override fun onDestroy() {
        // After these are nulled, getUserId returns null, isAdEnabled and isImageEnabled return
        // false, and getUserLevel throws.
        user = null
        coin = null
        messageConfig = null
        block = null
        disposables.dispose()
        view = null
    }

    /** The relay payload of a message just stored (see the companion's sendChatMessage). */
    fun sendChatMessage(message: Message) = sendChatMessage(this, message)

    companion object {
        // Builds the chat payload; it is only serialized while a view is attached and not sent from here
        @JvmStatic
        fun sendChatMessage(presenter: MessageChatPresenter, message: Message) {
            // Without a recipient no payload is built.
            val messageTo = message.messageTo ?: return
            val payload = JSONObject()
            payload.put("type", "message_chat_send")
            // org.json drops a key put with a null value, so once user is null the payload has no
            // user_id.
            payload.put("user_id", presenter.user?.userId)
            // The message is embedded as a JSON string produced by Gson, not as a nested object.
            payload.put("message", Gson().toJson(message))
            val view = presenter.view ?: return
            payload.toString()
        }
    }
}
