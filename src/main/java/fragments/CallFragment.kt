/*
 * Binds the call screen to the VideoCallActivity it is attached to. On attach it registers itself
 * as the activity's controls, store view and child view, and on detach it clears only the slots
 * still pointing at it. The view reads the user and joins the call through the activity's
 * presenter, which also loads the coin packs that [showStoreCoins] turns into buttons. The call is
 * left through the presenter from the end button, [leaveCall] and onDestroy.
 */
package fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import callui.CallChildView
import callui.CallControls
import callui.CoinStoreView
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.video.call.view.VideoCallActivity

/**
 * The call itself: the other user's picture and the call's state, the end button and the in-call
 * coin store. It is the call screen's controls, store panel and child view while attached.
 */
class CallFragment : Fragment(R.layout.fragment_call), CallControls, CoinStoreView, CallChildView {

    /**
     * Set between onAttach and onDetach. Every call into the presenter goes through it and does
     * nothing once it is null.
     */
    private var host: VideoCallActivity? = null
    private var endButton: Button? = null
    private var storePanel: View? = null
    private var storeProgress: View? = null
    private var storeList: LinearLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        host = (context as VideoCallActivity).also {
            it.controls = this
            it.storeView = this
            it.childView = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a presenter nothing is bound, so the end button and store views stay null and
        // the null-safe calls below do nothing.
        val presenter = host?.presenter ?: return
        val user = presenter.user
        Glide.with(this).load(user?.userThumb ?: R.drawable.thumb_default)
            .into(view.findViewById<ImageView>(R.id.call_img_thumb))
        val status = view.findViewById<TextView>(R.id.call_txt_status)
        status.text = getString(R.string.video_call_calling, user?.userName)
        endButton = view.findViewById<Button>(R.id.call_btn_end).apply {
            setOnClickListener {
                leaveCall()
                activity?.finish()
            }
        }
        storePanel = view.findViewById(R.id.call_store_panel)
        storeProgress = view.findViewById(R.id.call_store_progress)
        storeList = view.findViewById(R.id.call_store_list)
        // The status first reads as calling and switches to connected when the presenter runs this
        // callback.
        presenter.joinCall { status.text = getString(R.string.video_call_connected, user?.userName) }
    }

    override fun leaveCall() {
        host?.presenter?.leaveCall()
    }

    override fun setControlsEnabled(enabled: Boolean) {
        endButton?.isEnabled = enabled
    }

    override fun onCallEnded() {
        activity?.let {
            Toast.makeText(it, R.string.video_call_ended, Toast.LENGTH_SHORT).show()
            it.finish()
        }
    }

    override fun openStore() {
        storePanel?.visibility = View.VISIBLE
        host?.presenter?.loadStoreCoins()
    }

    override fun setStoreLoading(loading: Boolean) {
        storeProgress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** One row a coin pack; choosing one opens the coin store (which ends this call). */
    override fun showStoreCoins(storeCoin: List<StoreCoin>) {
        val list = storeList ?: return
        // Cleared first so that a second load replaces the rows instead of adding to them.
        list.removeAllViews()
        for (coin in storeCoin) {
            list.addView(Button(list.context).apply {
                text = getString(R.string.video_call_coins_pack, coin.storeCoinValue, coin.storeCoinPrice)
                setOnClickListener {
                    val intent = Intent(requireActivity(), CoinActivity::class.java)
                    intent.putExtra("key_coin_quantity", host?.presenter?.getCoinValue())
                    startActivity(intent)
                }
            })
        }
    }

    override fun onBackPressed() {
        storePanel?.visibility = View.GONE
    }

    override fun openComplaint() {
        host?.presenter?.openComplaint()
    }

    override fun onDestroy() {
        // Leaves the call whenever the fragment is destroyed, not only when the end button is
        // used.
        host?.presenter?.leaveCall()
        super.onDestroy()
    }

    override fun onDetach() {
        host?.let {
            // The identity checks keep this fragment from unregistering a fragment that attached
            // later.
            if (it.controls === this) it.controls = null
            if (it.storeView === this) it.storeView = null
            if (it.childView === this) it.childView = null
        }
        host = null
        super.onDetach()
    }
}
