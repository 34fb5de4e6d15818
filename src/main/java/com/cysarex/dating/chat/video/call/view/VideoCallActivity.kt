/*
 * Runs the video call screen. It builds the view binding by hand, keeps the screen on and sets the
 * secure window flag, then creates and starts a presenter from repository providers. It feeds that
 * presenter the call data carried in the intent and finally shows a CallFragment. The activity
 * serves as the presenter's view. It relays callbacks to controls, storeView and childView, which
 * are nullable, so calls made while they are null do nothing. CallState.isActive is set true on
 * resume and false on destroy, and any stop finishes the activity.
 */
package com.cysarex.dating.chat.video.call.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import bindings.VideoCallBinding
import callui.CallChildView
import callui.CallControls
import callui.CoinStoreView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import contract.CallPresenter
import contract.CallView
import di.Providers
import fragments.CallFragment
import fragments.ReportFragment
import presenter.CallPresenterImpl
import state.CallState
import ui.WindowUtils
import androidx.viewbinding.ViewBindings

class VideoCallActivity : AppCompatActivity(), CallView, CallChildView {

    /**
     * Assigned and started in onCreate before any intent data is passed in, so presenter.onResume
     * in onResume always finds it set.
     */
    lateinit var presenter: CallPresenter

    lateinit var binding: VideoCallBinding

    /**
     * Nullable relay targets: each method routed to these skips the call while the field is null.
     */
    var controls: CallControls? = null

    var storeView: CoinStoreView? = null

    var childView: CallChildView? = null

    var coinMenuItem: MenuItem? = null

    var complaintMenuItem: MenuItem? = null

    lateinit var coinValueView: TextView

    /**
     * Only an explicit false lets a back press through; true or null swallows it.
     */
    var backPressEnabled: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root carries its own layout params and is then used
        // directly as the content view.
        val view = layoutInflater.inflate(R.layout.activity_video_call, null, false)
        // A missing container or toolbar fails fast with an exception naming the resource, before
        // setContentView runs.
        val layout = ViewBindings.findChildViewById(view, R.id.video_call_fragment) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.video_call_fragment)
            )
        val toolbar = ViewBindings.findChildViewById(view, R.id.video_call_toolbar) as Toolbar?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.video_call_toolbar)
            )
        val root = view as ConstraintLayout
        // The root view fills both the first and last binding slots; the middle two are the
        // fragment container and the toolbar.
        binding = VideoCallBinding(root, layout, toolbar, root)
        setContentView(root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )
        WindowUtils.configure(this)
        setSupportActionBar(binding.videoCallToolbar as Toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle("")
        }

        // start() runs before the setters below, so it cannot rely on the user, config or call
        // data from the intent.
        presenter = CallPresenterImpl(
            this,
            Providers.userRepository(this),
            Providers.callRepository(this),
            Providers.coinRepository(this),
            Providers.storeRepository(this)
        ).apply {
            start()
        }

        (intent.getSerializableExtra("key_video_call_user") as? User?)?.let {
            // Each extra is optional. A missing or differently typed value becomes null through
            // as?, and that setter is skipped.
            presenter.setUser(it)
        }

        (intent.getSerializableExtra("key_video_call_call_config") as? CallConfig?)?.let {
            presenter.setCallConfig(it)
        }

        (intent.getSerializableExtra("key_video_call_agora_io") as? AgoraIo?)?.let {
            presenter.setAgoraIo(it)
        }

        (intent.getSerializableExtra("key_video_call_historic") as? Historic?)?.let {
            presenter.setHistoric(it)
        }

        (intent.getSerializableExtra("key_video_call_coin") as? Coin?)?.let {
            presenter.setCoin(it)
        }

        (intent.getSerializableExtra("key_video_call_call") as? Call?)?.let {
            presenter.setCall(it)
        }

        (intent.getSerializableExtra("key_video_call_story") as? Story?)?.let {
            presenter.setStory(it)
        }

        // The invitation is the only required extra. Without it the activity finishes and returns,
        // so no fragment is shown, although the presenter has already started and received the
        // earlier extras.
        val invitation = intent.getStringExtra("key_video_call_invitation_received") ?: run {
            finish()
            return
        }

        val receivedContent = intent.getStringExtra("key_video_call_received_content")

        presenter.setInvitationReceived(invitation)

        receivedContent?.let {
            presenter.setReceivedContent(it)
        }

        // The first call finds the container empty, so the fragment is added rather than replaced.
        showFragment(CallFragment())
    }

    override fun onResume() {
        super.onResume()
        // Paired with onDestroy, which resets the flag to false.
        CallState.isActive = true
        presenter.onResume()
    }

    override fun onCallEnded() {
        childView?.onCallEnded()
    }

    fun updateCoinValue(value: Int?) {
        // Safe to call from any thread because the view change is posted to the UI thread. Null
        // hides the counter; any number is shown as text, with the coin and complaint items. Before
        // onCreateOptionsMenu has assigned coinValueView there is nothing to update.
        runOnUiThread {
            if (!::coinValueView.isInitialized) return@runOnUiThread
            value?.let {
                coinValueView.text = it.toString()
                coinValueView.visibility = View.VISIBLE
                coinMenuItem?.setVisible(true)
                complaintMenuItem?.setVisible(true)
            } ?: kotlin.run {
                coinValueView.visibility = View.GONE
            }
        }
    }

    override fun openReportFragment() {
        showFragment(ReportFragment())
    }

    override fun showStoreCoins(storeCoin: List<StoreCoin>) {
        storeView?.showStoreCoins(storeCoin)
    }

    override fun refreshCoinValue() {
        // Pulls the current value from the presenter, so the counter matches presenter state
        // rather than a value pushed in from elsewhere.
        updateCoinValue(presenter.getCoinValue())
    }

    override fun setStoreLoading(loading: Boolean) {
        storeView?.setStoreLoading(loading)
    }

    override fun onBackPressed() {
        // When allowed, the call is left and the store is notified before the default back
        // handling finishes the activity.
        backPressEnabled?.let {
            if (it.not()) {
                controls?.leaveCall()
                storeView?.onBackPressed()
                super.onBackPressed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_video_call, menu)
        coinMenuItem = menu.findItem(R.id.menu_video_call_coin)
        complaintMenuItem = menu.findItem(R.id.menu_video_call_complaint)
        coinMenuItem?.setActionView(R.layout.view_item_coin)
        val actionView = coinMenuItem?.actionView
        // Assigning coinValueView here is what lets updateCoinValue start applying values.
        coinValueView = actionView!!.findViewById(R.id.view_item_coin_value)
        val iconView: ImageView = actionView.findViewById(R.id.view_item_coin_icon)
        coinValueView.text = getString(R.string._0)
        // Tapping the number opens the store, while tapping the icon opens the complaint view.
        coinValueView.setOnClickListener { storeView?.openStore() }
        iconView.setOnClickListener { storeView?.openComplaint() }
        // Both items stay hidden until updateCoinValue receives a non-null value.
        coinMenuItem?.setVisible(false)
        complaintMenuItem?.setVisible(false)
        // Runs after the view and items are set up, so a known coin value is shown at once instead
        // of the default text.
        refreshCoinValue()
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        CallState.isActive = false
    }

    /**
     * Up navigation leaves the call, finishes and consumes the event. Complaint opens the
     * complaint view and then returns whatever the default handler returns.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            controls?.leaveCall()
            finish()
            true
        }
        R.id.menu_video_call_complaint -> {
            storeView?.openComplaint()
            super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground always ends the screen, which leads to onDestroy clearing
        // CallState.isActive.
        finish()
    }

    // An empty container gets the fragment added, otherwise the current one is swapped out.
    fun showFragment(fragment: Fragment) {
        // Fragments are tagged with their simple class name, so a CallFragment replaced by a
        // ReportFragment can be told apart by tag.
        val transaction = if (supportFragmentManager.findFragmentById(R.id.video_call_fragment) == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.video_call_fragment, fragment, fragment.javaClass.simpleName)
            }
        } else {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.video_call_fragment, fragment, fragment.javaClass.simpleName)
            }
        }
        // commit() schedules the transaction instead of running it at once, so the fragment is not
        // attached when this returns.
        transaction.commit()
    }

    override fun setCallControlsEnabled(enabled: Boolean) {
        controls?.setControlsEnabled(enabled)
    }

    companion object {

        const val NO_FLAG = 0
    }
}
