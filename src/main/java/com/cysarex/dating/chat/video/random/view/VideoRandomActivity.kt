/*
 * Runs the random video chat screen. It reads the coin count and the search genre from the
 * launching intent, builds a presenter, and swaps the search, call, result, start and retry
 * fragments in one container as the presenter calls back through VideoRandomView. Each fragment
 * switch sets the searchShowing and matchPending flags, and onBackPressed reads them to decide
 * what back does. The coin count goes from the presenter to a toolbar action view built in
 * onCreateOptionsMenu. A one-shot Timer delays fetches, and onDestroy cancels it and clears the
 * CallState flag that onResume sets.
 */
package com.cysarex.dating.chat.video.random.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import state.CallState
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.video.random.di.Providers
import com.cysarex.dating.chat.video.random.view.dialog.GenderContinueDialog
import com.cysarex.dating.chat.video.random.view.dialog.StoreCoinLauncher
import com.cysarex.dating.chat.video.random.contract.VideoRandomPresenter
import com.cysarex.dating.chat.video.random.contract.VideoRandomView
import com.cysarex.dating.chat.video.random.presenter.VideoRandomPresenterImpl
import com.cysarex.dating.chat.video.random.data.CountryVolumeMap
import com.cysarex.dating.chat.video.random.view.fragment.ResultFragment
import com.cysarex.dating.chat.video.random.view.fragment.RetryFragment
import com.cysarex.dating.chat.video.random.view.fragment.StartFragment
import com.cysarex.dating.chat.video.random.view.fragment.VideoCallFragment
import com.cysarex.dating.chat.video.random.view.fragment.VideoRandomSearchFragment
import com.cysarex.dating.chat.video.random.view.fragment.OfferPurchaseAction
import com.cysarex.dating.chat.video.random.view.contract.BackPressHandler
import com.cysarex.dating.chat.video.random.view.contract.CoinPanel
import com.cysarex.dating.chat.video.random.view.contract.VideoRandomListener
import v0.ActivityVideoRandomBinding
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class VideoRandomActivity : AppCompatActivity(), VideoRandomView, VideoRandomListener {

  /**
   * Assigned in onCreate before any fragment is shown. Fragments reach it through their
   * videoRandomActivity reference, as onSearchEnded and resetSearch do.
   */
  lateinit var presenter: VideoRandomPresenter
  private lateinit var binding: ActivityVideoRandomBinding
  /**
   * Set from outside this class. While it is null, the store-coin, back-press and complaint calls
   * on it are skipped.
   */
  var coinPanel: CoinPanel? = null
  var backPressHandler: BackPressHandler? = null
  /**
   * True only after resetToSearchFragment. Every other fragment switch clears it.
   */
  private var searchShowing = false
  /**
   * True only after showRetryFragment. While it is true, back press is ignored.
   */
  private var matchPending = false
  private lateinit var videoRandomSearchFragment: VideoRandomSearchFragment
  private var coinMenuItem: MenuItem? = null
  private var complaintMenuItem: MenuItem? = null
  private lateinit var menuValue: TextView
  /**
   * A required intent extra. It is passed to startSearch and fetchVideoRandom, and showGenreDialog
   * compares it with "MEN" and "WOMEN".
   */
  lateinit var whichGenreToSearch: String
  private var genreDialog: GenderContinueDialog? = null
  private var fetchTimerTask: TimerTask? = null
  private var fetchTimer: Timer? = null
  private val tag = VideoRandomActivity::class.java.simpleName
  /**
   * Holds the text for the toolbar coin counter. The "0" is replaced by the required intent extra
   * in onCreate.
   */
  private var coinQuantity = "0"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout is bound by hand. If the container or the toolbar is missing, a
    // NullPointerException naming the resource is thrown.
    val view = layoutInflater.inflate(R.layout.activity_video_random, null, false)
    val videoRandomFragment = ViewBindings.findChildViewById<FrameLayout>(view, R.id.video_random_fragment)
      ?: throw NullPointerException(
        "Missing required view with ID: " + view.resources.getResourceName(R.id.video_random_fragment)
      )
    val videoRandomToolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.video_random_toolbar)
      ?: throw NullPointerException(
        "Missing required view with ID: " + view.resources.getResourceName(R.id.video_random_toolbar)
      )
    val rootLayout = view as ConstraintLayout
    // The root ConstraintLayout is passed twice, as the binding root and as binding.background,
    // whose drawable is animated below.
    binding = ActivityVideoRandomBinding(rootLayout, videoRandomFragment, videoRandomToolbar, rootLayout)
    setContentView(binding.root)
    // Keeps the display on while searching or in a call.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    setSupportActionBar(binding.videoRandomToolbar)
    supportActionBar?.let {
      it.setDisplayHomeAsUpEnabled(true)
      it.setDisplayShowHomeEnabled(true)
      it.title = ""
    }

    // A missing coin extra throws here and aborts creation.
    intent.getStringExtra(VIDEO_RANDOM_COIN_QUANTITY)
      ?.let { coinQuantity = it }
      ?: run {
        throw IllegalArgumentException("coinQuantity not found")
      }

    intent.getStringExtra(VIDEO_RANDOM_WHICH_GENRE_TO_SEARCH)
      ?.let { whichGenreToSearch = it }
      ?: run {
        throw IllegalArgumentException("whichGenreToSearch not found")
      }

    @Suppress("UNCHECKED_CAST")
    val thmsList = intent.getSerializableExtra(VIDEO_RANDOM_THUMBS_LIST) as List<String>?

    @Suppress("UNCHECKED_CAST")
    val noticesList = intent.getSerializableExtra(VIDEO_RANDOM_NOTICES_LIST) as List<String>?

    presenter = VideoRandomPresenterImpl(
      this,
      Providers.provideVideoRandomRepository(this),
      Providers.provideUserRepository(this),
      Providers.provideCoinRepository(this),
      Providers.provideSessionRepository(this)
    )
    // The presenter must exist before resetToSearchFragment, because that method calls
    // presenter.resetSearch.
    presenter.initialize()
    presenter.loadStoreCoins()

    resetToSearchFragment()

    (binding.background as ConstraintLayout).background.run {
      (this as AnimationDrawable).run {
        // The root's background must be an AnimationDrawable, or the cast above throws. Each frame
        // fades in over 2000 ms and out over 4000 ms.
        setEnterFadeDuration(2000)
        setExitFadeDuration(4000)
        start()
      }
    }

    // The search fragment is already shown at this point. If either camera or microphone
    // permission is missing, the search is stopped and the screen closes.
    if (ContextCompat.checkSelfPermission(baseContext, REQUIRED_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
        baseContext,
        REQUIRED_PERMISSIONS[1]
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      presenter.stopVideoRandom()
      finish()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels a pending delayed fetch so that the presenter is not called after destroy.
    fetchTimerTask?.cancel()
    fetchTimer?.cancel()
    presenter.destroy()
    CallState.isVideoRandomActive = false
    searchShowing = false
  }

  override fun onResume() {
    super.onResume()
    // Together with onDestroy, this keeps the flag true from resume until destroy.
    CallState.isVideoRandomActive = true
    presenter.resume()
  }

  override fun showGenreDialog(whichGenreToSearch: String) {
    if (isFinishing) {
      return
    }
    // The dialog is built by hand. Both buttons invoke the listener and then dismiss. Close
    // finishes the screen, and store opens CoinActivity with the current coin quantity and then
    // finishes.
    val dialog = GenderContinueDialog(this)
    genreDialog = dialog
    val dialogListener: (GenderContinueDialog.DialogResponseType) -> Unit = { responseType ->
      when (responseType) {
        GenderContinueDialog.DialogResponseType.LEFT_BUTTON -> {
          finish()
        }
        GenderContinueDialog.DialogResponseType.RIGHT_BUTTON -> {
          val intent = Intent(this@VideoRandomActivity, CoinActivity::class.java)
          intent.putExtra("key_coin_quantity", presenter.getCoinQuantity())
          startActivity(intent)
          finish()
        }
      }
    }

    // Prepares the layout
    dialog.alertDialog = AlertDialog.Builder(dialog.context, R.style.Theme_Livepapo_Dialog_Transparent).create()
    val view = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_coin_continue_gender, null)
    val closeButton = view.findViewById<ImageView>(R.id.dialog_coin_continue_gender_img_close)
    dialog.thumbImage = view.findViewById(R.id.dialog_coin_continue_gender_img_thumb)
    dialog.titleText = view.findViewById(R.id.dialog_coin_continue_gender_txt_title)
    val storeButton = view.findViewById<Button>(R.id.dialog_coin_continue_gender_btn_button_store)
    dialog.dialogListener = dialogListener
    closeButton.setOnClickListener {
      dialog.dialogListener?.invoke(GenderContinueDialog.DialogResponseType.LEFT_BUTTON)
      dialog.alertDialog?.dismiss()
    }
    storeButton.setOnClickListener {
      dialog.dialogListener?.invoke(GenderContinueDialog.DialogResponseType.RIGHT_BUTTON)
      dialog.alertDialog?.dismiss()
    }
    dialog.alertDialog?.setView(view)

    // "MEN" and "WOMEN" choose the matching label and icon. Any other value passes a null label
    // and the generic icon.
    if (whichGenreToSearch == "MEN") {
      genreDialog?.setGenreLabel(getString(R.string.men_))
      genreDialog?.setThumb(R.drawable.ic_man_color)
    } else if (whichGenreToSearch == "WOMEN") {
      genreDialog?.setGenreLabel(getString(R.string.women_))
      genreDialog?.setThumb(R.drawable.ic_woman_color)
    } else {
      genreDialog?.setGenreLabel(null)
      genreDialog?.setThumb(R.drawable.ic_parent)
    }

    // Shows the dialog
    genreDialog?.alertDialog?.setCancelable(false)
    genreDialog?.alertDialog?.show()
  }

  override fun showVideoCallFragment() {

    // Call and result switches do nothing once the activity is finishing. Start and retry switches
    // have no such check.
    if (isFinishing) {
      return
    }

    val fragment = VideoCallFragment()
    showFragment(fragment)
    searchShowing = false
    matchPending = false
  }

  override fun showResultFragment() {

    if (isFinishing) {
      return
    }

    // The result fragment appears only when the presenter has a matched user id. Otherwise the
    // current fragment and both flags stay as they are.
    presenter.getMatchedUserId()?.let {

      val fragment = ResultFragment()
      showFragment(fragment)
      searchShowing = false
      matchPending = false
    }
  }

  override fun showStartFragment() {

    val fragment = StartFragment()
    showFragment(fragment)
    searchShowing = false
    matchPending = false
  }

  override fun showRetryFragment() {

    val fragment = RetryFragment()
    showFragment(fragment)
    searchShowing = false
    // While the retry fragment is shown, onBackPressed does nothing.
    matchPending = true
  }

  override fun onSearchEnded() {
    if (isFinishing) {
      return
    }

    // This block runs with the search fragment as receiver, so timer, listener and
    // videoRandomActivity are that fragment's members.
    videoRandomSearchFragment.run {
      timer?.cancel()
      // Recorded only when both the matched user id and the country name are known.
      val matchedUserId = videoRandomActivity?.presenter?.getMatchedUserId()
      val matchedCountryName = videoRandomActivity?.presenter?.getMatchedCountryName(Locale.getDefault().language)
      if (matchedUserId != null && matchedCountryName != null) {
        CountryVolumeMap.record(
          matchedUserId,
          matchedCountryName
        )
      }
      // If the user is neither caller nor callee, the result fragment is shown; otherwise the
      // start fragment is shown. For example, with user id 5 and caller id 5, the start fragment
      // is shown. Two null ids compare as equal.
      if (videoRandomActivity?.presenter?.getCallerId() != videoRandomActivity?.presenter?.getUserId() &&
        videoRandomActivity?.presenter?.getCalleeId() != videoRandomActivity?.presenter?.getUserId()
      ) {
        listener?.showResultFragment()
      } else {
        listener?.showStartFragment()
      }
    }
  }

  override fun resetToSearchFragment() {

    if (isFinishing) {
      return
    }
    // The last search or call is ended before a new search fragment is created, so each search
    // starts from a fresh fragment and presenter state.
    presenter.resetSearch()

    // The fragment is recreated
    videoRandomSearchFragment = VideoRandomSearchFragment()
    // The new fragment goes through showFragment, which replaces whatever the container holds.
    showFragment(videoRandomSearchFragment)
    searchShowing = true
    matchPending = false
  }

  override fun startSearch() {
    presenter.startSearch(whichGenreToSearch)
  }

  override fun resetSearch() {
    // The call goes through the fragment's activity reference. If that reference is null, nothing
    // is reset.
    videoRandomSearchFragment.videoRandomActivity?.presenter?.resetSearch()
  }

  override fun setStoreCoins(storeCoin: MutableList<StoreCoin>) {
    coinPanel?.setStoreCoins(storeCoin)
  }

  override fun applyCoinOffer(offer: StoreCoinOffer?) {
    videoRandomSearchFragment.run {
      // A null offer schedules a new fetch and stops the fragment. Otherwise a StoreCoinLauncher
      // is created once per fragment and launches a purchase action for the offer.
      if (offer == null) {
        listener?.scheduleFetch()
        stop()
      } else {
        if (launcher == null) {
          launcher = StoreCoinLauncher(requireActivity(), requireActivity())
        }
        launcher?.launch(OfferPurchaseAction(this, offer))
      }
    }
  }

  override fun refreshCoinCount() {
    // A null quantity leaves both the stored text and the toolbar value unchanged.
    presenter.getCoinQuantity()?.let { coinQuantity = it.toString() }
    updateMenuValue(presenter.getCoinQuantity())
  }

  override fun setCoinPanelEnabled(enabled: Boolean) {
    coinPanel?.setEnabled(enabled)
  }

  override fun scheduleFetch() {
    // Each call makes a new Timer thread that fires once after 2000 ms and cancels itself in
    // finally. The presenter fetch runs on that timer thread, not the UI thread.
    val timer = Timer("fetchVideoRandom")
    val task = object : TimerTask() {
      override fun run() {
        try {
          if (!isFinishing) {
            presenter.fetchVideoRandom(whichGenreToSearch)
          }
        } finally {
          timer.cancel()
        }
      }
    }
    timer.schedule(task, 2000)
    // Only the latest timer and task are kept, so onDestroy cancels only the most recent one.
    fetchTimerTask = task
    fetchTimer = timer
  }

  override fun checkFinishing() {
    isFinishing
  }

  override fun onBackPressed() {
    // While searching, back stops the search and leaves the screen. While a retry is pending, back
    // is ignored. Otherwise the panel and handler are notified and a fresh search fragment
    // replaces the current one.
    when {
      searchShowing -> {
        presenter.stopVideoRandom()
        super.onBackPressed()
      }
      matchPending -> {
        // Ignored
      }
      else -> {
        coinPanel?.onBackPressed()
        backPressHandler?.onBackPressed()
        resetToSearchFragment()
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // Inflate the menu; this adds items to the action bar if it is present.
    menuInflater.inflate(R.menu.menu_video_random, menu)
    // menuValue is first assigned here, so updateMenuValue checks isInitialized before using it.
    coinMenuItem = menu.findItem(R.id.menu_video_random_coin)
    complaintMenuItem = menu.findItem(R.id.menu_video_random_complaint)
    coinMenuItem?.setActionView(R.layout.view_item_coin)
    // If the menu item or its action view is null, this cast throws.
    val actionView = coinMenuItem?.actionView as View
    menuValue = actionView.findViewById(R.id.view_item_coin_value)
    val coinIcon = actionView.findViewById<ImageView>(R.id.view_item_coin_icon)
    menuValue.setTextColor(Color.WHITE)
    menuValue.text = coinQuantity
    // Both the number and the icon open the coin store, which finishes this screen.
    menuValue.setOnClickListener {
      openIabScreen()
    }
    coinIcon.setOnClickListener {
      openIabScreen()
    }
    coinMenuItem?.setVisible(true)
    // The complaint item starts hidden. setMenuItemsVisible toggles both items later.
    complaintMenuItem?.setVisible(false)
    super.onCreateOptionsMenu(menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

    when (item.itemId) {
      // Home notifies the handler, stops the search and closes the screen, returning true to
      // consume the event. The complaint item falls through to super.
      android.R.id.home -> {
        backPressHandler?.onBackPressed()
        presenter.stopVideoRandom()
        finish()
        return true
      }
      R.id.menu_video_random_complaint -> {
        coinPanel?.sendComplaint()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  private fun showFragment(fragment: Fragment) {
    val tag = fragment.javaClass.simpleName
    val addToBackstack = false
    val containerId = R.id.video_random_fragment

    val oldFragment = supportFragmentManager.findFragmentById(containerId)
    // An empty container gets an add. Otherwise the fragment is replaced. Because addToBackstack
    // is always false, no fragment is pushed, and back press is left to onBackPressed.
    if (oldFragment == null) {
      supportFragmentManager.commit {
        add(containerId, fragment, tag)
      }
      return
    }

    supportFragmentManager.commit {
      replace(containerId, fragment, tag)
      if (addToBackstack) {
        addToBackStack(null)
      }
    }
  }

  /**
   * Starts the coin store with the presenter's quantity as extra, then closes this screen.
   */
  private fun openIabScreen() {
    val intent = Intent(this@VideoRandomActivity, CoinActivity::class.java)
    intent.putExtra("key_coin_quantity", presenter.getCoinQuantity())
    startActivity(intent)
    finish()
  }

  /**
   * Posts to the UI thread so that callers on other threads can update the view. A null value
   * leaves the shown count unchanged. menuValue is set in onCreateOptionsMenu; before the menu
   * exists there is nothing to update.
   */
  private fun updateMenuValue(value: Int?) {
    runOnUiThread {
      value?.let { if (::menuValue.isInitialized) menuValue.text = it.toString() }
    }
  }

  internal fun setMenuItemsVisible(
    setCoinMenu: Boolean,
    setComplaintMenu: Boolean
  ) {
    // Before onCreateOptionsMenu runs, both items are null and this does nothing.
    coinMenuItem?.setVisible(setCoinMenu)
    complaintMenuItem?.setVisible(setComplaintMenu)
  }

  companion object {
    const val VIDEO_RANDOM_COIN_QUANTITY = "key_video_random_coin_quantity"
    const val VIDEO_RANDOM_WHICH_GENRE_TO_SEARCH = "key_video_random_which_genre_to_search"
    const val VIDEO_RANDOM_THUMBS_LIST = "key_video_random_thumbs_list"
    const val VIDEO_RANDOM_NOTICES_LIST = "key_video_random_notices_list"
    /**
     * onCreate reads this array by index, so camera must stay at 0 and audio at 1.
     */
    private val REQUIRED_PERMISSIONS =
      mutableListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
      ).toTypedArray()
  }
}
