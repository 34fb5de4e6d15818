/*
 * Holds one video call's state, which the setters fill before joinCall, and drives the call.
 * joinCall picks the media token and arms a no-answer timer once the local side has joined. The
 * timer is cancelled when the other side joins, and the call ends when the remote leaves, the
 * timer fires or joining fails. leaveCall is the single exit that clears the timer and leaves the
 * channel, and endCall adds the view's end notice. Coin and store requests run on the io
 * scheduler, deliver on the main thread and are kept in disposables.
 */
package presenter

import android.os.Handler
import android.os.Looper
import app.coin.CoinFetcher
import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.LocalStorage
import app.source.CoinSource
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.video.data.CallRepository
import com.cysarex.dating.chat.video.data.complaintRequest
import contract.CallPresenter
import contract.CallView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The video call: joins the channel of the call's media token (the callee's token when the
 * invitation was received, the caller's otherwise), ends the call when the other user leaves or
 * does not answer within the call's wait, keeps the coin balance and loads the in-call store.
 */
class CallPresenterImpl(
    var view: CallView?,
    private val userRepository: LocalStorage,
    private val callRepository: CallRepository,
    private val coinRepository: CoinSource,
    private val storeRepository: CoinFetcher
) : ErrorHandler(), CallPresenter {

    private var otherUser: User? = null
    private var callConfig: CallConfig? = null
    private var agoraIo: AgoraIo? = null
    private var historic: Historic? = null
    private var coin: Coin? = null
    private var call: Call? = null
    private var story: Story? = null
    /**
     * Stays false unless setInvitationReceived gets "true" in any letter case; any other text,
     * such as "yes", leaves it false, so the caller's token is used.
     */
    private var invitationReceived = false
    private var receivedContent: String? = null
    /**
     * The main looper runs the timer's endCall on the UI thread, where the view calls happen.
     * Keeping one Runnable instance lets removeCallbacks cancel exactly what was posted.
     */
    private val main = Handler(Looper.getMainLooper())
    private val noAnswer = Runnable { endCall() }

    override val user: User?
        get() = otherUser

    override fun getView(): ConnectionListener? = view as? ConnectionListener

    /** The controls stay off until the channel is joined. */
    override fun start() {
        view?.setCallControlsEnabled(false)
    }

    override fun setUser(user: User) {
        otherUser = user
    }

    override fun setCallConfig(callConfig: CallConfig) {
        this.callConfig = callConfig
    }

    override fun setAgoraIo(agoraIo: AgoraIo) {
        this.agoraIo = agoraIo
    }

    override fun setHistoric(historic: Historic) {
        this.historic = historic
    }

    override fun setCoin(coin: Coin) {
        this.coin = coin
    }

    override fun setCall(call: Call) {
        this.call = call
    }

    override fun setStory(story: Story) {
        this.story = story
    }

    override fun setInvitationReceived(invitation: String) {
        invitationReceived = invitation.toBoolean()
    }

    override fun setReceivedContent(content: String) {
        receivedContent = content
    }

    /** Shows the balance known so far, then asks the server for the current one. */
    override fun onResume() {
        // The refresh runs before the request so the stored coin shows at once. It runs again only
        // when the reply's data is a Coin; otherwise the old value stays.
        view?.refreshCoinValue()
        disposables.add(
            coinRepository.getCoin().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    ((response as AppResponse).data as? Coin)?.let {
                        coin = it
                        view?.refreshCoinValue()
                    }
                }, { handleError(it) })
        )
    }

    /**
     * Null until a Coin has been set or loaded.
     */
    override fun getCoinValue(): Int? = coin?.coinQt

    override fun joinCall(onConnected: () -> Unit) {
        val io = agoraIo
        // With invitationReceived true, tokenCc is used, otherwise tokenMm. With no AgoraIo set,
        // both the channel name and the token are null.
        val token = if (invitationReceived) io?.tokenCc else io?.tokenMm
        val joined = callRepository.join(io?.channelName, token, object : CallRepository.Listener {
            override fun onJoined() {
                view?.setCallControlsEnabled(true)
                // A missing, zero or negative wait falls back to 30 seconds. For example, a wait
                // of 45 posts the timer after 45000 ms; the Long multiplication cannot overflow.
                val wait = callConfig?.callConfigCallWait?.takeIf { it > 0 } ?: DEFAULT_CALL_WAIT
                main.postDelayed(noAnswer, wait * 1000L)
            }

            override fun onRemoteJoined() {
                // The timer is removed before onConnected, so an answer just before the deadline
                // cannot end the call afterwards.
                main.removeCallbacks(noAnswer)
                onConnected()
            }

            override fun onRemoteLeft() = endCall()
        })
        // If the repository refuses the join, the call ends at once, so the view is told even
        // though onJoined never comes.
        if (!joined) endCall()
    }

    override fun leaveCall() {
        // Clearing the timer here makes every exit, openComplaint included, stop a pending
        // no-answer end.
        main.removeCallbacks(noAnswer)
        callRepository.leave()
    }

    private fun endCall() {
        leaveCall()
        view?.onCallEnded()
    }

    override fun loadStoreCoins() {
        view?.setStoreLoading(true)
        disposables.add(
            storeRepository.getStoreCoins().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view?.setStoreLoading(false)
                    // A reply whose data is not a list shows an empty store. Both branches clear
                    // the loading flag first.
                    @Suppress("UNCHECKED_CAST")
                    view?.showStoreCoins(((response as AppResponse).data as? List<StoreCoin>) ?: emptyList())
                }, {
                    view?.setStoreLoading(false)
                    handleError(it)
                })
        )
    }

    override fun openComplaint() {
        // Leaves the channel without onCallEnded, so the view gets only the report screen request.
        leaveCall()
        view?.openReportFragment()
    }

    override fun sendComplaint(reason: Int, onSent: (Boolean, String?) -> Unit) {
        disposables.add(
            complaintRequest(userRepository.getUserId(), otherUser?.userId, reason)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val body = response.body()
                    // Counts as sent only for an HTTP success whose body also reports success. The
                    // body's message is passed along either way, and a failed request reports
                    // false with no message.
                    onSent(response.isSuccessful && body?.success == true, body?.message)
                }, {
                    handleError(it)
                    onSent(false, null)
                })
        )
    }

    companion object {
        /** Seconds a call rings when its config names no wait. */
        private const val DEFAULT_CALL_WAIT = 30
    }
}
