/*
 * Shows another user's profile and the actions that can be taken on it. onCreate builds a
 * ProfilePresenter with this activity as its view, fills the header from the launch extras,
 * watches the cached signed-in user and calls refresh; the response handlers then call the public
 * set and show methods here to fill in the header, lists and buttons. Buttons and menu rows go
 * through numbered listener objects, and the block state in presenter.block decides whether like,
 * message and call act or only explain. Requests follow one chain shape (ProfileResultMapper, io
 * then main) and are added to presenter.disposables, and onDestroy calls presenter.onDestroy.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenTrackingActivity
import app.contract.DataContract
import app.contract.FullContract
import app.installation.InstallationStore
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.profile.ProfilePresenter
import app.profile.ProfileResponseCallback
import app.profile.ProfileResponseHandler
import app.profile.ProfileViewCallback as ProfileLoadAction
import app.remote2.ProfileResultMapper
import app.session.SessionContext
import app.store.ApiRepository
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.createComplaintSheet
import app.ui.dialog.reportCallState
import app.ui.dialog.showConfirmDialog
import app.ui.dialog.showToast
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.enum_.block.BlockType
import com.cysarex.dating.chat.common.enum_.photo.PhotoType
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.GiftUser
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.Preference
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.LocationFormatter
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.picker.view.PickerViewActivity
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileViewGiftUserAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileViewInfoAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileViewPhotoAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileViewStoryAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import app.services.ProfileBtnClickListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import notification.ConfigProvider
import services.AppServices

/**
 * Another user's profile (profile/view, which also records the visit): header, like, profile
 * items, about-me, photos, stories, gifts, message, call, block/unblock and report.
 */
class ProfileViewActivity : ScreenTrackingActivity(), FullContract {

    /**
     * Declared as DataContract; each method casts it to ProfilePresenter to reach profileUser,
     * block, photo and repository, and that cast throws if any other DataContract has been
     * assigned.
     */
    lateinit var presenter: DataContract

    private lateinit var progressBar: ProgressBar
    private lateinit var imgThumb: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtLocation: TextView
    private lateinit var txtAboutMe: TextView
    private lateinit var btnLike: Button
    private lateinit var btnMessage: Button
    private lateinit var btnCall: Button
    /**
     * Set to null in onDestroy after release, so the call button afterwards finds no helper.
     */
    private var permissionCameraAudio: PermissionCameraAudio? = null
    /**
     * Only the dialog from the latest showDialogWithoutCoins is kept, and onDestroy dismisses that
     * one.
     */
    private var dialogWithoutCoins: DialogWithoutCoins? = null
    /**
     * Kept so onDestroy can cancel an open report sheet.
     */
    private var complaintSheet: BottomSheetDialog? = null
    /**
     * The adapters are attached in onCreate and filled later by the show methods.
     */
    private val infoAdapter = ProfileViewInfoAdapter<Profile>()
    private val photoAdapter = ProfileViewPhotoAdapter(ProfileViewEventCallback(this, 0))
    private val storyAdapter = ProfileViewStoryAdapter(ProfileViewCallback(this, 1))
    private val giftAdapter = ProfileViewGiftUserAdapter()
    private var userThumb: String? = null

    /**
     * Works like the edit screen's permission launcher: the grant map goes to
     * PermissionCameraAudio, which may continue through ProfileViewCallback kind 0.
     */
    private val resultLauncherCameraAudio: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            permissionCameraAudio?.onPermissionsResult(resultLauncherCameraAudio, result) { ProfileViewCallback(this, 0).invoke(it) }
        }

    /**
     * The shown user's id must be on presenter.profileUser before refresh runs, because refresh
     * reads it from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_view)
        applyStatusBarTheme()
        setSupportActionBar(findViewById(R.id.profile_view_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        progressBar = findViewById(R.id.profile_view_progressbar)
        imgThumb = findViewById(R.id.profile_view_img_thumb)
        txtName = findViewById(R.id.profile_view_txt_name)
        txtLocation = findViewById(R.id.profile_view_txt_location)
        txtAboutMe = findViewById(R.id.profile_view_txt_about_me)
        btnLike = findViewById(R.id.profile_view_btn_like)
        btnMessage = findViewById(R.id.profile_view_btn_message)
        btnCall = findViewById(R.id.profile_view_btn_call)
        setList(R.id.profile_view_rv_info, infoAdapter, RecyclerView.VERTICAL)
        setList(R.id.profile_view_rv_photos, photoAdapter, RecyclerView.HORIZONTAL)
        setList(R.id.profile_view_rv_stories, storyAdapter, RecyclerView.HORIZONTAL)
        setList(R.id.profile_view_rv_gifts, giftAdapter, RecyclerView.HORIZONTAL)
        imgThumb.setOnClickListener(ProfileViewClickListener(this, 4))
        findViewById<View>(R.id.profile_view_btn_options).setOnClickListener(ProfileViewClickListener(this, 1))
        permissionCameraAudio = PermissionCameraAudio(this, baseContext)

        // This activity is the presenter's view, so responses call its methods.
        val presenter = ProfilePresenter(
            this,
            InstallationStore(ConfigProvider(AppServices(applicationContext, 15), 3)),
            ApiRepository(SessionContext(AppServices(applicationContext, 24), 11))
        )
        this.presenter = presenter
        // A missing extra leaves the id null, and refresh then sends a null profile_user_id. If
        // profileUser is null, nothing is set.
        presenter.profileUser?.userId = intent.getStringExtra("key_profile_view_user_id")
        // The extras fill the header until the profile arrives.
        setUserNameAndAge(intent.getIntExtra("key_profile_view_user_age", 0), intent.getStringExtra("key_profile_view_user_name"))
        setThumb(intent.getStringExtra("key_profile_view_user_thumb"))
        setVerified(intent.getBooleanExtra("key_profile_view_user_verified", false))
        setOnline(intent.getBooleanExtra("key_profile_view_user_online", false))
        // The signed-in user, from the session store (handler type 1).
        val disposable = presenter.repository.observeCached(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileResponseHandler(1, presenter), ProfileResponseHandler(0, presenter))
        // Tied to the presenter so that presenter.onDestroy covers it.
        presenter.disposables.add(disposable)
        // The profile request starts once the header placeholders are in place.
        refresh()
    }

    /**
     * Every list uses a LinearLayoutManager in the given orientation, not reversed.
     */
    private fun setList(id: Int, adapter: RecyclerView.Adapter<*>, orientation: Int) {
        val list = findViewById<RecyclerView>(id)
        list.layoutManager = LinearLayoutManager(this, orientation, false)
        list.adapter = adapter
    }

    /**
     * Up finishes at once; unlike the edit screen, there is no check before leaving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Open sheets and dialogs are closed before the presenter shuts down, and the permission
     * helper is released and set to null.
     */
    override fun onDestroy() {
        complaintSheet?.cancel()
        dialogWithoutCoins?.dismiss()
        permissionCameraAudio?.release()
        permissionCameraAudio = null
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        DialogConnection.show(this, type, soc) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }

    /**
     * Passes all the call data straight to reportCallState, with this activity as both context and
     * contract.
     */
    override fun onCallDataLoaded(
        agoraIo: AgoraIo?, call: Call?, callConfig: CallConfig?, coin: Coin?, historic: Historic?, story: Story?, user: User?
    ) {
        reportCallState(this, this, user, callConfig, agoraIo, historic, coin, call)
    }

    override fun onCallError(message: String?) {
        showToast(message)
    }

    /** Loads the shown user's profile (ProfileResultMapper 12, handler type 3); the server records the visit. */
    fun refresh() {
        // user_id is the signed-in user and profile_user_id is the profile being viewed.
        val presenter = presenter as ProfilePresenter
        val fetcher = (presenter.repository.content as ConfigProvider).profileFetcher()
        setLoading(true)
        val params = HashMap<String, Any?>()
        params["user_id"] = fetcher.profileCacheLocal.userId
        params["profile_user_id"] = presenter.profileUser?.userId
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // Same operator order as the other requests; ProfileLoadAction kind 0 runs when the stream
        // completes.
        val disposable = retrofit.create(ProfileApi::class.java).getProfileView(params)
            .flatMap(ProfileResultMapper(fetcher, 12))
            .onErrorResumeNext(ProfileResultMapper(fetcher, 13))
            .retryWhen(ProfileResultMapper(fetcher, 14))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileResponseHandler(3, presenter), ProfileResponseHandler(2, presenter), ProfileLoadAction(0, presenter))
        presenter.disposables.add(disposable)
    }

    fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun hideLoading() = setLoading(false)

    /**
     * A missing age extra shows as 0 until the profile arrives.
     */
    fun setUserNameAndAge(age: Int, name: String?) {
        txtName.text = getString(R.string.name_and_age, name, age)
    }

    fun setThumb(thumb: String?) {
        userThumb = thumb
        // A null thumb loads the default drawable instead.
        Glide.with(this).load(thumb ?: R.drawable.thumb_default).into(imgThumb)
    }

    fun setVerified(verified: Boolean) {
        findViewById<View>(R.id.profile_view_img_checked).visibility = if (verified) View.VISIBLE else View.GONE
    }

    fun setOnline(online: Boolean) {
        findViewById<View>(R.id.profile_view_img_online).visibility = if (online) View.VISIBLE else View.GONE
    }

    fun setLocation(city: String?, state: String?, country: String?) {
        LocationFormatter.setLocationText(txtLocation, city, state, country)
    }

    /** The message and call buttons reach this user. */
    fun setUserInfo(
        userId: String?, userName: String?, userThumb: String?, userAge: Int, userLanguage: String?,
        userVerified: Boolean, userOnline: Boolean
    ) {
        // The listener captures these values now, so later changes take effect only through
        // another setUserInfo call.
        btnMessage.setOnClickListener(
            ProfileViewMessageClickListener(this, userName, userThumb, userAge, userLanguage, userVerified, userOnline, userId)
        )
        btnCall.setOnClickListener {
            // `!= false` lets both true and null through. True means the permissions are already
            // held; null means the helper was released. False means a request was started, and the
            // answer goes through resultLauncherCameraAudio.
            if (permissionCameraAudio?.ensurePermissionWithCallback(resultLauncherCameraAudio) != false) {
                ProfileViewCallback(this, 0).invoke(true)
            }
        }
    }

    /** A like not yet sent can be sent; MessageSendConsumer gets the thumb and name for the add-photo warning. */
    fun setLikeState(userId: String?, userName: String?, userThumb: String?, liked: Boolean?) {
        // Null or false enables the button and only true disables it. A tap disables it at once so
        // it cannot be pressed twice. With a null userId the button is disabled but nothing is
        // sent.
        btnLike.visibility = View.VISIBLE
        btnLike.isEnabled = liked != true
        btnLike.setOnClickListener {
            btnLike.isEnabled = false
            if (userId != null) (presenter as ProfilePresenter).loadProfile(LIKE_TYPE_LIKE, userId, userThumb, userName)
        }
    }

    fun hideLikeButton() {
        btnLike.visibility = View.GONE
    }

    fun showAboutMe(aboutMe: String) {
        txtAboutMe.text = aboutMe
        txtAboutMe.visibility = View.VISIBLE
    }

    /**
     * The preference is set before the items so rows are bound with it.
     */
    fun showProfileItems(items: List<Profile>, preference: Preference?) {
        infoAdapter.setPreference(preference)
        infoAdapter.addItems(items)
    }

    fun showPhotos(photos: List<Photo>) {
        photoAdapter.addItems(photos)
    }

    fun showStories(stories: List<Story>) {
        storyAdapter.addItems(stories)
    }

    fun showGifts(gifts: List<GiftUser>) {
        giftAdapter.addItems(gifts)
    }

    /** Blocked either way, the like, message and call buttons only say why. */
    fun updateBlockState() {
        // blockBlocked is checked first, so when both flags are true the listener is kind 2. When
        // neither is set, the existing listeners stay; otherwise all three buttons share the one
        // listener. The block notice appears only when the signed-in user did the blocking.
        val block = (presenter as ProfilePresenter).block
        val listener = when {
            block?.blockBlocked == true -> ProfileViewClickListener(this, 2)
            block?.blockBlockedMe == true -> ProfileViewClickListener(this, 3)
            else -> null
        }
        if (listener != null) {
            btnLike.setOnClickListener(listener)
            btnMessage.setOnClickListener(listener)
            btnCall.setOnClickListener(listener)
        }
        if (block?.blockBlocked == true) showBlockDialog(this)
    }

    /** Photo taps open the viewer on that photo; the main photo comes first. */
    fun updatePhoto(index: Int, type: PhotoType) {
        val presenter = presenter as ProfilePresenter
        // An empty list opens nothing.
        val photos = photoAdapter.collectPhotos(presenter.photo)
        if (photos.isEmpty()) return
        val intent = Intent(this, PickerViewActivity::class.java)
        // PickerViewActivity reads this extra with getSerializableExtra as an ArrayList of Photo.
        intent.putExtra("key_picker_view_photos", photos)
        // A gallery tap moves up by one when a main photo with an image comes first: gallery index
        // 2 opens at position 3, while a main tap keeps its index.
        intent.putExtra("key_picker_view_position", if (type == PhotoType.MAIN || presenter.photo?.photoImage == null) index else index + 1)
        startActivity(intent)
    }

    /** Blocks (BlockType.BLOCK) or unblocks the user; ProfileResponseCallback kind 1 handles the answer. */
    fun updateBlock(type: Int) {
        val presenter = presenter as ProfilePresenter
        val fetcher = (presenter.repository.content as ConfigProvider).profileFetcher()
        val params = HashMap<String, Any?>()
        params["user_id"] = fetcher.profileCacheLocal.userId
        params["block_user_id"] = presenter.profileUser?.userId
        val api = (HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized"))
            .create(ProfileApi::class.java)
        // Only BlockType.BLOCK.type blocks; any other value unblocks.
        val request = if (type == BlockType.BLOCK.type) api.blockUser(params) else api.unblockUser(params)
        val disposable = request
            .flatMap(ProfileResultMapper(fetcher, 18))
            .onErrorResumeNext(ProfileResultMapper(fetcher, 19))
            .retryWhen(ProfileResultMapper(fetcher, 20))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileResponseCallback(type, presenter), ProfileResponseHandler(4, presenter))
        presenter.disposables.add(disposable)
    }

    /** Unblocking from the blocked notice (ProfileViewEventCallback 1). */
    fun onEventTriggered() {
        // Unblocking uses the same request path as the options menu, with the unlock type.
        updateBlock(BlockType.UNLOCK.type)
    }

    /** Blocking leaves the profile; unblocking shows it again. */
    fun finishOrRefresh() {
        // presenter.block is read at call time; true closes the screen and anything else reloads
        // the profile.
        if ((presenter as ProfilePresenter).block?.blockBlocked == true) finish() else refresh()
    }

    /** The signed-in user has no photo yet: the liked user only accepts contacts with one. */
    fun showWarning(thumb: String?, userName: String?) {
        // ProfileViewCallback kind 2 handles the dialog's button.
        val dialog = DialogAddPhoto(this)
        dialog.buildDialog(ProfileViewCallback(this, 2))
        dialog.loadThumb(thumb)
        dialog.setTitle(getString(R.string.add_a_profile_picture))
        dialog.setSubtitle(getString(R.string.user_only_accept_profile_contact_with_photo, userName))
        dialog.isCancelable = true
        dialog.show()
    }

    fun showDialogWithoutCoins(thumb: String?, coinsPerMinute: Int?, coins: Int?) {
        // A new dialog is built on each call and replaces the stored reference;
        // ProfileBtnClickListener kind 15 gets the coin count.
        dialogWithoutCoins = DialogWithoutCoins(this).apply {
            buildDialog(ProfileBtnClickListener(15, this@ProfileViewActivity, coins))
        }
        dialogWithoutCoins?.loadThumb(thumb)
        dialogWithoutCoins?.setTitleCoins(coins)
        dialogWithoutCoins?.setSubtitleCoinsPerMinute(coinsPerMinute)
        dialogWithoutCoins?.setCancelable(true)
        dialogWithoutCoins?.show()
    }

    /** The report's text for the chosen reason; sent by ProfileEditNameClickListener kind 0. */
    fun showComplaintDialog(reasonId: Int, title: String?) {
        val sheetDialog = BottomSheetDialog(this, R.style.Theme_Livepapo_BottomSheetDialogTheme)
        sheetDialog.setContentView(R.layout.sheet_dialog_input_complaint)
        val textEdit = sheetDialog.findViewById<TextInputEditText>(R.id.sheet_dialog_input_complaint_text_edit)
        val btnEnter = sheetDialog.findViewById<LoadingButton>(R.id.sheet_dialog_input_complaint_btn_enter)
        sheetDialog.findViewById<TextView>(R.id.sheet_dialog_input_complaint_txt_title)?.text = title
        textEdit?.requestFocus()
        // ProfileTextButtonEnabler kind 0 watches the text to decide whether Enter can be pressed.
        textEdit?.addTextChangedListener(TxtWatcher(ProfileTextButtonEnabler(btnEnter, textEdit, 0)))
        // The click listener gets the reason id, the field and this sheet, which handleEditName
        // cancels.
        btnEnter?.setOnClickListener(ProfileEditNameClickListener(this, reasonId, textEdit, sheetDialog))
        sheetDialog.show()
    }

    companion object {
        /** like_type of a like (the like button). */
        const val LIKE_TYPE_LIKE = 1

        /** Block or unblock, and report. */
        @JvmStatic
        fun showOptions(activity: ProfileViewActivity) {
            val sheet = BottomSheetDialog(activity, R.style.Theme_Livepapo_BottomSheetDialogTheme)
            sheet.setContentView(R.layout.sheet_profile_view_options)
            // The row says unblock when the signed-in user has blocked this profile, and block
            // otherwise.
            val blocked = (activity.presenter as ProfilePresenter).block?.blockBlocked == true
            sheet.findViewById<TextView>(R.id.sheet_profile_view_options_block)?.apply {
                setText(if (blocked) R.string.unblock else R.string.block)
                setOnClickListener {
                    // The options sheet is closed before the chosen action opens its own dialog or
                    // request.
                    sheet.dismiss()
                    ProfileViewClickListener(activity, 5).onClick(it)
                }
            }
            sheet.findViewById<View>(R.id.sheet_profile_view_options_report)?.setOnClickListener {
                sheet.dismiss()
                ProfileViewClickListener(activity, 7).onClick(it)
            }
            sheet.show()
        }

        /** The notice on a profile the user blocked: unblock, or leave. */
        @JvmStatic
        fun showBlockDialog(activity: ProfileViewActivity) {
            activity.showConfirmDialog(
                activity.getString(R.string.you_blocked_this_profile),
                activity.getString(R.string.unblock_to_see_this_profile),
                false,
                activity.getString(R.string.unblock),
                activity.getString(R.string.exit),
                ProfileViewEventCallback(activity, 1)
            )
        }

        @JvmStatic
        fun showReportDialog(activity: ProfileViewActivity) {
            // Stored so onDestroy can cancel it; ProfileActionHandler kind 0 receives the chosen
            // reason.
            activity.complaintSheet = activity.createComplaintSheet(ProfileActionHandler(activity, 0))
            activity.complaintSheet?.show()
        }

        /** Sends the report (complaint); handler 6 confirms it, 5 shows the server's refusal. */
        @JvmStatic
        fun handleEditName(activity: ProfileViewActivity, editType: Int, editText: TextInputEditText?, sheetDialog: BottomSheetDialog) {
            val presenter = activity.presenter as ProfilePresenter
            // The reason id, the shown user's id and the typed text go to the repository, not
            // through Retrofit directly.
            val disposable = presenter.repository.reportComplaint(editType, presenter.profileUser?.userId, editText?.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProfileResponseHandler(6, presenter), ProfileResponseHandler(5, presenter))
            presenter.disposables.add(disposable)
            // The sheet is cancelled right after the request is sent, without waiting for the
            // answer.
            sheetDialog.cancel()
        }
    }
}
