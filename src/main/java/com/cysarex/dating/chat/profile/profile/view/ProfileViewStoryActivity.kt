/*
 * Shows one user's story as a looping video with that user's thumbnail, name, age and badges in
 * the toolbar, plus a call button and a complaint menu. onCreate binds the layout by hand, reads
 * the user and story from the intent and stores them on a StoryPresenter. It then fills the
 * toolbar and builds an ExoPlayer for the story video; a missing story finishes the activity at
 * once. The preview image and spinner stay up until the player is ready. The ServiceContract
 * overrides and the public methods handle call results, dialogs and navigation, while the
 * lifecycle methods pause, resume and finally release the player and dialogs.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import de.hdodenhof.circleimageview.CircleImageView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import app.binding.ProfileViewStoryBinding
import app.common.ScreenTrackingActivity
import app.contract.CallbackContract
import app.contract.ServiceContract
import app.profile.StoryPresenter
import app.profile.UserLoadHandler
import app.store.ApiRepository
import app.installation.InstallationStore
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.createComplaintSheet
import app.ui.dialog.reportCallState
import app.ui.dialog.showToast
import logging.AppLog
import services.AppServices
import app.services.ProfileBtnClickListener
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import app.session.SessionContext
import androidx.viewbinding.ViewBindings
import notification.ConfigProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.bumptech.glide.Glide

class ProfileViewStoryActivity: ScreenTrackingActivity(), ServiceContract {

    private val TAG = ProfileViewStoryActivity::class.java.simpleName

    /**
     * Built in onCreate and cast back to StoryPresenter wherever its fields are read, so any other
     * CallbackContract here would fail those casts.
     */
    lateinit var presenter: CallbackContract

    private lateinit var binding: ProfileViewStoryBinding

    /**
     * Stays null when onCreate finishes early for a missing story, which is why every use goes
     * through a safe call.
     */
    private var permissionCameraAudio: PermissionCameraAudio? = null

    private var dialogWithoutCoins: DialogWithoutCoins? = null

    /**
     * Kept so onDestroy can cancel a sheet still on screen.
     */
    private var complaintBottomSheetDialog: BottomSheetDialog? = null

    /**
     * Player state 3 is ExoPlayer's ready state; only then are the story preview and spinner
     * hidden, so the still image covers the video until the first frames can play.
     */
    private val playbackStateListener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == 3) {
                binding.profileViewStoryImagePreview.visibility = View.GONE
                binding.profileViewStoryProgressbar.visibility = View.GONE
            }
        }
    }

    private var player: ExoPlayer? = null

    /**
     * Together with currentWindow this gives the start position passed to seekTo in onCreate; both
     * start at zero, so playback begins at the first item's start.
     */
    private var playbackPosition = 0L

    private var currentWindow = 0

    private var playWhenReady = true

    /**
     * Read from the intent; when true, bindStory leaves the toolbar thumb and title without click
     * listeners.
     */
    private var typeActivityProfile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent because the root itself becomes the content view below.
        val rootView = layoutInflater.inflate(R.layout.activity_profile_view_story, null, false)
        // Every child view of the layout is required
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
        val btnCall = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_btn_call) as Button?
            ?: throw missingView(R.id.profile_view_story_btn_call)
        val imagePreview = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_image_preview) as ImageView?
            ?: throw missingView(R.id.profile_view_story_image_preview)
        val progressbar = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_progressbar) as CircularProgressIndicator?
            ?: throw missingView(R.id.profile_view_story_progressbar)
        val toolbar = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_toolbar) as Toolbar?
            ?: throw missingView(R.id.profile_view_story_toolbar)
        val imgChecked = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_toolbar_img_checked) as ImageView?
            ?: throw missingView(R.id.profile_view_story_toolbar_img_checked)
        val imgOnline = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_toolbar_img_online) as ImageView?
            ?: throw missingView(R.id.profile_view_story_toolbar_img_online)
        val toolbarThumb = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_toolbar_thumb) as CircleImageView?
            ?: throw missingView(R.id.profile_view_story_toolbar_thumb)
        val toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_toolbar_title) as TextView?
            ?: throw missingView(R.id.profile_view_story_toolbar_title)
        val video = ViewBindings.findChildViewById(rootView, R.id.profile_view_story_video) as PlayerView?
            ?: throw missingView(R.id.profile_view_story_video)
        // The layout's root must be a ConstraintLayout or this cast throws.
        val layout = rootView as ConstraintLayout
        binding = ProfileViewStoryBinding(layout, btnCall, imagePreview, progressbar, toolbar, imgChecked,
            imgOnline, toolbarThumb, toolbarTitle, video)
        setContentView(layout)

        applyStatusBarTheme()
        setSupportActionBar(binding.profileViewStoryToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = ""

        // The three-argument constructor wires the presenter to this activity and its stores; the
        // numeric arguments are passed as given.
        presenter = StoryPresenter(
            this,
            InstallationStore(ConfigProvider(AppServices(applicationContext, 15), 3)),
            ApiRepository(SessionContext(AppServices(applicationContext, 24), 11), null)
        )

        // The user extra is required, as the non-null cast throws when it is absent. The story may
        // be null, and the view-type flag falls back to false.
        val profileUser = intent.getSerializableExtra(KEY_PROFILE_VIEW_STORY_USER) as User
        val story = intent.getSerializableExtra(KEY_PROFILE_VIEW_STORY_STORY) as Story?
        typeActivityProfile = intent.getSerializableExtra(KEY_PROFILE_VIEW_STORY_VIEW_TYPE_ACTIVITY_PROFILE) as Boolean? ?: false
        // Without a story there is nothing to play, so the activity closes before any player,
        // binding data or permission helper is created.
        if (story == null) {
            finish()
        } else {
            val presenter = presenter as StoryPresenter
            // Loads cached data on the IO scheduler and delivers it on the main thread to
            // UserLoadHandler. The subscription is added to the presenter's disposables so it is
            // not left running on its own.
            val disposable = presenter.repository.observeCached(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserLoadHandler(presenter, 1))
            presenter.disposables.add(disposable)
            // profileUser and story must be set before bindStory reads them a few lines below.
            presenter.profileUser = profileUser
            presenter.story = story
            // The toolbar is filled only when the presenter holds a view; the view is cast back to
            // this activity to reach bindStory.
            val view = presenter.view
            if (view != null) {
                val storyUser = presenter.profileUser
                (view as ProfileViewStoryActivity).bindStory(
                    storyUser?.userId,
                    storyUser?.userName,
                    storyUser?.userThumb,
                    storyUser?.userAge,
                    storyUser?.userLanguage,
                    storyUser?.userVerified,
                    storyUser?.userOnline,
                    presenter.story?.storyImage
                )
            }

            // Track selector with rebuilt parameters
            val trackSelector = DefaultTrackSelector(this)
            // Rebuilds the default parameters with the maximum video size capped at SD, so higher
            // resolutions are not selected.
            val parameters = trackSelector.parameters
            val parametersBuilder = parameters.buildUpon()
            parametersBuilder.setMaxVideoSizeSd()
            trackSelector.setParameters(parametersBuilder)

            val loadControl = DefaultLoadControl()
            val renderersFactory = DefaultRenderersFactory(this)
            // PREFER makes ExoPlayer use extension renderers ahead of the platform ones when both
            // can play a track.
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

            val builder = ExoPlayer.Builder(applicationContext, renderersFactory)
            builder.setTrackSelector(trackSelector)
            builder.setLoadControl(loadControl)
            val exoPlayer: ExoPlayer = builder.build()
            player = exoPlayer
            exoPlayer.playWhenReady = playWhenReady
            // REPEAT_MODE_ONE loops the single story item until the activity pauses or ends.
            player?.seekTo(currentWindow, playbackPosition)
            player?.repeatMode = Player.REPEAT_MODE_ONE
            // This listener hides the preview once playback is ready.
            player?.addListener(playbackStateListener)

            binding.profileViewStoryVideo.player = player

            // With no video URI, no media item is set and prepare still runs on an empty player.
            val storyVideo = presenter.story?.storyVideo
            var media: MediaItem? = null
            if (storyVideo != null) {
                media = MediaItem.fromUri(storyVideo)
            }
            if (media != null) {
                player?.setMediaItem(media)
            }

            player?.prepare()
            // Forces playback on even if playWhenReady had been changed before this point.
            player?.playWhenReady = true

            // Created only on this branch, so the call button and permission result code only work
            // when a story was given.
            permissionCameraAudio = PermissionCameraAudio(this, baseContext)
        }
    }

    /**
     * The complaint menu is shown only when the signed-in user and the story's user have different
     * ids. Two null ids count as equal, so then no menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        with(presenter as StoryPresenter) {
            if (user?.userId != profileUser?.userId) {
                menuInflater.inflate(R.menu.menu_profile_view_story, menu)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Toolbar up arrow closes this screen instead of navigating up the task stack.
            android.R.id.home -> {
                finish()
                return true
            }
            // Opens a fresh complaint sheet and keeps it in the field, then falls through to the
            // superclass instead of returning true.
            R.id.menu_profile_view_story_complaint -> {
                complaintBottomSheetDialog = createComplaintSheet(ProfileActionHandler(this, 1))
                complaintBottomSheetDialog?.show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        AppLog.logger.i(TAG, "player?.isPlaying: ${player?.isPlaying}")
        // Resumes only a player that exists and is not already playing, undoing the pause from
        // onPause.
        if (player != null && !player!!.isPlaying) {
            player?.playWhenReady = true
        }
        super.onResume()
    }

    override fun onPause() {
        if (player != null) {
            player?.playWhenReady = false
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Stops playback, rewinds to the start of the current item, clears the items and releases
        // the player. The field is then nulled so no later callback can reach a released player.
        player?.playWhenReady = false
        player?.stop()
        player?.let { it.seekTo(it.currentMediaItemIndex, 0L) }
        player?.clearMediaItems()
        player?.release()
        player = null
        // Dialogs and the permission helper are closed and dropped here so none outlives the
        // activity.
        complaintBottomSheetDialog?.cancel()
        complaintBottomSheetDialog = null
        dialogWithoutCoins?.dismiss()
        dialogWithoutCoins = null
        permissionCameraAudio?.release()
        permissionCameraAudio = null
        super.onDestroy()
    }

    override fun onConnectionChanged(connectionType: ConnectionType, duration: Int?) {
        // A CANCEL answer from the connection dialog closes this screen; other responses leave it
        // open.
        DialogConnection.show(this, connectionType, duration) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }

    override fun onCallError(s: String?) {
        showToast(this, s)
    }

    override fun onCallDataLoaded(agoraIo: AgoraIo?, call: Call?, callConfig: CallConfig?, coins: Coin?, historic: Historic?, story: Story?, user: User?) {
        // Passes the loaded call data on to reportCallState together with this activity.
        reportCallState(
            this,
            this@ProfileViewStoryActivity,
            user,
            callConfig,
            agoraIo,
            historic,
            coins,
            call
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A call is requested only once both permissions are granted and the story's user has an id.
        permissionCameraAudio?.onRequestPermissionsResult(requestCode, grantResults) { granted ->
            val storyUser = (presenter as StoryPresenter).profileUser
            if (granted && storyUser?.userId != null) {
                (presenter as StoryPresenter).loadUser(storyUser.userId!!, storyUser.userThumb)
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces the field, so onDestroy only dismisses the latest
     * one. The click listener is given the coins-to-receive value shown in the title.
     */
    fun showDialogWithoutCoins(thumb: String?, coinsPerMinute: Int?, coinsReceive: Int?){
        dialogWithoutCoins = DialogWithoutCoins(this).apply {
            buildDialog(ProfileBtnClickListener(15, this@ProfileViewStoryActivity, coinsReceive))
        }
        dialogWithoutCoins?.loadThumb(thumb)
        dialogWithoutCoins?.setTitleCoins(coinsReceive)
        dialogWithoutCoins?.setSubtitleCoinsPerMinute(coinsPerMinute)
        dialogWithoutCoins?.setCancelable(true)
        dialogWithoutCoins?.show()
    }

    fun openProfileView(userId: String?, userName: String?, userThumb: String?, userAge: Int?, userLanguage: String?,
                    userVerified: Boolean?, userOnline: Boolean?) {
        // The extras use literal keys, which ProfileViewActivity must read with the same strings;
        // age, verified and online may be null.
        val intent = Intent(this, ProfileViewActivity::class.java)
        intent.putExtra("key_profile_view_user_id", userId)
        intent.putExtra("key_profile_view_user_name", userName)
        intent.putExtra("key_profile_view_user_thumb", userThumb)
        intent.putExtra("key_profile_view_user_age", userAge)
        intent.putExtra("key_profile_view_user_language", userLanguage)
        intent.putExtra("key_profile_view_user_verified", userVerified)
        intent.putExtra("key_profile_view_user_online", userOnline)
        startActivity(intent)
    }

    fun bindStory(userId: String?, userName: String?, userThumb: String?, userAge: Int?, userLanguage: String?,
                  userVerified: Boolean?, userOnline: Boolean?, storyImage: String?){
        // The story image is loaded and made visible first. It stays on top until the player
        // listener hides it at ready.
        Glide.with(this)
            .load(storyImage)
            .into(binding.profileViewStoryImagePreview)

        binding.profileViewStoryImagePreview.visibility = View.VISIBLE

        Glide.with(this)
            .load(userThumb)
            .into(binding.profileViewStoryToolbarThumb)

        // Both name and age go into the name_and_age format string; a null age is passed as is.
        binding.profileViewStoryToolbarTitle.text = getString(R.string.name_and_age, userName, userAge)

        AppLog.logger.i(TAG, "typeActivityProfile: $typeActivityProfile")
        // Tapping the thumb or the title makes listeners that carry the same user data; they
        // differ only in the last argument.
        if (!typeActivityProfile){
            binding.profileViewStoryToolbarThumb.setOnClickListener(ProfileStoryClickListener(this, userId, userName, userThumb,
                userAge, userLanguage, userVerified, userOnline, 0))

            binding.profileViewStoryToolbarTitle.setOnClickListener(ProfileStoryClickListener(this, userId, userName, userThumb,
                userAge, userLanguage, userVerified, userOnline, 1))
        }

        // Only an explicit true shows a badge; false and null both hide it.
        if (userVerified == true) {
            binding.profileViewStoryToolbarImgChecked.visibility = View.VISIBLE
        } else {
            binding.profileViewStoryToolbarImgChecked.visibility = View.GONE
        }

        if (userOnline == true) {
            binding.profileViewStoryToolbarImgOnline.visibility = View.VISIBLE
        } else {
            binding.profileViewStoryToolbarImgOnline.visibility = View.GONE
        }

        with(presenter as StoryPresenter){
            // The call button is hidden when the viewer is the story's own user; as in the menu
            // check, two null ids also hide it.
            if (user?.userId == profileUser?.userId){
                binding.profileViewStoryBtnCall.visibility = View.GONE
            }
        }

        binding.profileViewStoryBtnCall.setOnClickListener {
            // A null permission helper counts as permitted because only an explicit false blocks
            // the call. The user id must also be non-null before loadUser runs.
            if (permissionCameraAudio?.ensurePermission() != false && userId != null) (presenter as StoryPresenter).loadUser(userId, userThumb)
        }
    }

    fun showComplaintDialog(reasonId: Int, title: String?) {
        // findViewById on the sheet may return null, so every view below is used through safe
        // calls and a missing one is skipped.
        val sheetDialog =
            BottomSheetDialog(this, R.style.Theme_Livepapo_BottomSheetDialogThemeDark)
        sheetDialog.setContentView(R.layout.sheet_dialog_input_complaint)
        val textTitle = sheetDialog.findViewById<TextView>(R.id.sheet_dialog_input_complaint_txt_title)
        val textEdit = sheetDialog.findViewById<TextInputEditText>(R.id.sheet_dialog_input_complaint_text_edit)
        val btnEnter = sheetDialog.findViewById<LoadingButton>(R.id.sheet_dialog_input_complaint_btn_enter)
        textEdit?.requestFocus()
        // TxtWatcher drives ProfileTextButtonEnabler, which takes the enter button and the text
        // field on each text change.
        textEdit?.addTextChangedListener(TxtWatcher(ProfileTextButtonEnabler(btnEnter, textEdit, 1)))

        textTitle?.text = title

        // The submit listener is given the sheet, the chosen reason id and the text field, so it
        // can read the typed text when clicked.
        btnEnter?.setOnClickListener(ProfileEditNameClickListener(this, sheetDialog, reasonId, textEdit))
        sheetDialog.show()
    }

    companion object{
        /**
         * Intent extra keys that callers must use when starting this activity; onCreate reads all
         * three.
         */
        const val KEY_PROFILE_VIEW_STORY_USER = "key_profile_view_story_user"
        const val KEY_PROFILE_VIEW_STORY_STORY = "key_profile_view_story_story"
        const val KEY_PROFILE_VIEW_STORY_VIEW_TYPE_ACTIVITY_PROFILE = "key_profile_view_story_type_activity_profile"
        private const val REQUEST_PERMISSIONS_CODE_CAMERA_AUDIO = 1
    }
}
