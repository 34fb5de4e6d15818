/*
 * Runs the call with the matched partner. On attach it registers itself with the activity as coin
 * panel and back handler; on view creation it wires the chat, the end button and the store panel,
 * then joins the call through the presenter. A no-answer timer, started when this side joins, ends
 * the call unless the partner joins within the presenter's call wait. Every exit goes through
 * leave, which cancels that timer and leaves the session; endCall also switches to the result
 * fragment. onDetach undoes the registrations only where they still point at this fragment.
 */
package com.cysarex.dating.chat.video.random.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.createComplaintSheet
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.CallChat
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.video.data.CallRepository
import com.cysarex.dating.chat.video.random.view.VideoRandomActivity
import com.cysarex.dating.chat.video.random.view.adapter.VideoRandomAdapter
import com.cysarex.dating.chat.video.random.view.contract.BackPressHandler
import com.cysarex.dating.chat.video.random.view.contract.CoinPanel

/**
 * The call with the partner found: its state, the chat (sent over the call's data stream), the
 * coin packs and the report. The call ends with the end button, when the partner leaves or does
 * not answer in time; then the result is shown.
 */
class VideoCallFragment : Fragment(R.layout.fragment_video_random_call), CoinPanel, BackPressHandler {

    private var host: VideoRandomActivity? = null
    private var adapter: VideoRandomAdapter? = null
    private var store: LinearLayout? = null
    private val main = Handler(Looper.getMainLooper())
    /**
     * Posted when this side joins and removed when the partner joins or on leave; if it fires, the
     * call ends unanswered.
     */
    private val noAnswer = Runnable { endCall() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = (context as VideoRandomActivity).also {
            it.coinPanel = this
            it.backPressHandler = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = host ?: return
        val presenter = activity.presenter
        val me = presenter.getUserId()
        val partner = presenter.matchedUser
        val status = view.findViewById<TextView>(R.id.video_random_call_txt_status)
        status.text = getString(R.string.video_call_calling, partner?.userName)
        val input = view.findViewById<EditText>(R.id.video_random_call_edt_message)
        // The adapter gets the user's id and a callback that hides the keyboard for the message
        // field.
        val chat = VideoRandomAdapter(me) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(input.windowToken, 0)
        }
        adapter = chat
        view.findViewById<RecyclerView>(R.id.video_random_call_rv_chat).apply {
            // stackFromEnd keeps the list anchored at the bottom, where new messages are added.
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            this.adapter = chat
        }
        view.findViewById<Button>(R.id.video_random_call_btn_send).setOnClickListener {
            val text = input.text.toString().trim()
            // A line is shown only when the trimmed text is non-empty and the session accepted it;
            // otherwise the text stays in the field.
            if (text.isNotEmpty() && presenter.sendMessage(text)) {
                chat.addItem(CallChat(callChatFrom = me, callChatTo = partner?.userId, callChatBody = text, callChatMedia = "1"))
                input.text.clear()
            }
        }
        view.findViewById<Button>(R.id.video_random_call_btn_end).setOnClickListener { endCall() }
        store = view.findViewById(R.id.video_random_call_store)
        activity.setMenuItemsVisible(true, true)
        presenter.loadStoreCoins()
        val joined = presenter.joinCall(object : CallRepository.Listener {
            override fun onJoined() {
                // Example: a call wait of 30 posts the end 30000 ms after this side joins.
                main.postDelayed(noAnswer, presenter.callWait * 1000L)
            }

            override fun onRemoteJoined() {
                main.removeCallbacks(noAnswer)
                status.text = getString(R.string.video_call_connected, partner?.userName)
            }

            override fun onRemoteLeft() = endCall()

            override fun onMessage(text: String) {
                chat.addItem(CallChat(callChatFrom = partner?.userId, callChatTo = me, callChatBody = text, callChatMedia = "1"))
            }
        })
        // A failed join ends the call on the next main-loop pass, after onViewCreated has
        // returned.
        if (!joined) main.post { endCall() }
    }

    /** Leaves the call and shows who it was with. */
    private fun endCall() {
        // leave runs before the switch, so the no-answer timer is gone and cannot end the call a
        // second time.
        leave()
        host?.showResultFragment()
    }

    private fun leave() {
        main.removeCallbacks(noAnswer)
        host?.presenter?.leaveCall()
    }

    /** One button a coin pack; choosing one opens the coin store and closes the random video. */
    override fun setStoreCoins(storeCoin: MutableList<StoreCoin>) {
        val panel = store ?: return
        // The panel is rebuilt on each list, and an empty list hides it.
        panel.removeAllViews()
        for (coin in storeCoin) {
            panel.addView(Button(panel.context).apply {
                text = getString(R.string.video_call_coins_pack, coin.storeCoinValue, coin.storeCoinPrice)
                setOnClickListener {
                    // Choosing a pack opens the coin store with the current coin count and
                    // finishes the random video activity.
                    val activity = host ?: return@setOnClickListener
                    val intent = Intent(activity, CoinActivity::class.java)
                    intent.putExtra("key_coin_quantity", activity.presenter.getCoinQuantity())
                    startActivity(intent)
                    activity.finish()
                }
            })
        }
        panel.visibility = if (storeCoin.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun setEnabled(enabled: Boolean) {
        val panel = store ?: return
        // Only the existing pack buttons change; buttons added later by setStoreCoins start
        // enabled.
        for (i in 0 until panel.childCount) panel.getChildAt(i).isEnabled = enabled
    }

    /** Back (as the coin panel and as the call): the panel closes and the call is left. */
    override fun onBackPressed() {
        // Only hides the panel and leaves the session; unlike endCall, it does not show the result
        // fragment.
        store?.visibility = View.GONE
        leave()
    }

    /** The report sheet; a report sent also ends the call. */
    override fun sendComplaint() {
        val activity = host ?: return
        activity.createComplaintSheet { spam, abuse, dontLike, nudity, violence, sexo, underAge, _, dismiss ->
            dismiss()
            // The first ticked box gives the reason, from 1 for spam to 7 for under age. For
            // example, abuse alone gives 1 + 1 = 2; with none ticked, indexOf gives -1, the reason
            // is 0 and nothing is sent.
            val reason = listOf(spam, abuse, dontLike, nudity, violence, sexo, underAge).indexOf(true) + 1
            if (reason > 0) {
                activity.presenter.sendComplaint(reason) { sent, message ->
                    Toast.makeText(activity, message ?: activity.getString(if (sent) R.string.video_call_complaint_sent
                        else R.string.video_error), Toast.LENGTH_LONG).show()
                    // The host check skips endCall once the fragment has been detached while the
                    // report was in flight.
                    if (sent && host != null) endCall()
                }
            }
        }.show()
    }

    override fun onDestroyView() {
        // Leaving here covers a view torn down without the end button, back or a remote leave.
        leave()
        super.onDestroyView()
    }

    override fun onDetach() {
        host?.let {
            // The identity checks leave a newer fragment's registration in place.
            if (it.coinPanel === this) it.coinPanel = null
            if (it.backPressHandler === this) it.backPressHandler = null
            it.setMenuItemsVisible(true, false)
        }
        host = null
        super.onDetach()
    }
}
