/*
 * Reads the Story from the intent, shows its still image and plays its video with ExoPlayer on
 * repeat, hiding the image once the player is ready. Playback follows the screen: it pauses in
 * onPause, resumes in onResume and is released in onDestroy. The delete menu item opens a confirm
 * dialog whose answer comes back through onStoryViewDialogResult, which asks StoryVideoPresenter
 * to delete the story by id. A missing story or video closes the screen before any player is
 * built.
 */
package com.cysarex.dating.chat.storie.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.common.ScreenTrackingActivity
import app.contract.ViewModelContract
import app.remote2.ProfileFetcher
import app.stories.StoryVideoPresenter
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.showConfirmDialog
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import services.AppServices

/**
 * One of the user's own stories, played in a loop; the menu deletes it (RESULT_OK with
 * key_story_intent_story_video_delete, set by StoryDeleteConsumer).
 */
class StoryViewActivity : ScreenTrackingActivity(), ViewModelContract {

    private lateinit var presenter: StoryVideoPresenter
    private lateinit var progressBar: ProgressBar
    private lateinit var imagePreview: ImageView
    /**
     * Null until a video is present and again after onDestroy, so the lifecycle calls use ?.
     */
    private var player: ExoPlayer? = null
    private var story: Story? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_view)
        applyStatusBarTheme()
        setSupportActionBar(findViewById(R.id.story_view_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        progressBar = findViewById(R.id.story_view_progressbar)
        imagePreview = findViewById(R.id.story_view_image_preview)
        // Built before the story check, so presenter.onDestroy in onDestroy finds it set even when
        // onCreate finishes early.
        presenter = StoryVideoPresenter(this, ProfileFetcher(AppServices(applicationContext, 21)))
        // Without the extra the cast yields null, and the null check below closes the screen.
        story = intent.getSerializableExtra(KEY_STORY_VIEW_STORY) as Story?
        val video = story?.storyVideo
        if (video == null) {
            finish()
            return
        }
        // The still image covers the player until the first STATE_READY.
        Glide.with(this).load(story?.storyImage).into(imagePreview)
        val exoPlayer = ExoPlayer.Builder(this).build()
        player = exoPlayer
        findViewById<PlayerView>(R.id.story_view_video).player = exoPlayer
        // Replays the one story video without end.
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only READY hides the image, and nothing shows it again afterwards.
                if (playbackState == Player.STATE_READY) imagePreview.visibility = View.GONE
            }
        })
        exoPlayer.setMediaItem(MediaItem.fromUri(video))
        exoPlayer.prepare()
        // Playback starts as soon as the player is prepared.
        exoPlayer.playWhenReady = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_story_view, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_story_view_delete -> {
                showConfirmDialog(
                    getString(R.string.delete_story),
                    getString(R.string.do_you_really_want_to_delete_this_story),
                    true,
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    DialogEventCallback(this, 16)
                )
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Pausing keeps the position; onResume sets it back to play.
        player?.playWhenReady = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    override fun onDestroy() {
        // Released only here. Setting it to null makes any later call through ?. do nothing.
        player?.release()
        player = null
        presenter.onDestroy()
        super.onDestroy()
    }

    /** The delete dialog's answer: delete confirms, cancel keeps the story. */
    fun onStoryViewDialogResult(delete: Boolean, cancel: Boolean) {
        // Only delete acts; with cancel the story stays. A null storyId is still passed to the
        // presenter.
        if (delete) presenter.deleteStory(story?.storyId)
    }

    fun showLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        // Only the dialog's CANCEL answer closes the viewer.
        DialogConnection.show(this, type, soc) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }

    companion object {
        /**
         * The intent extra key under which StoryActivity puts the Story.
         */
        const val KEY_STORY_VIEW_STORY = "key_story_view_story"
    }
}
