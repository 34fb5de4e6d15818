/*
 * Shows the user's stories in a three-column grid fed by StoryPresenter, with showLoading,
 * showStories and showEmptyStories switching the progress bar, grid and empty label. Stories load
 * on every resume, and again when the viewer returns RESULT_OK with the delete flag. A tap on a
 * story opens the viewer through the result launcher, and the add button leads to recording.
 * Loading checks the network first and shows the no-internet dialog instead of calling the
 * presenter when offline.
 */
package com.cysarex.dating.chat.storie.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenTrackingActivity
import app.session.SessionContext
import app.store.ApiRepository
import app.stories.StoryPresenter
import app.stories.view.StoryView
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.profile.profile.view.ProfileActionClickListener
import com.cysarex.dating.chat.storie.view.adapter.StoryAdapter
import services.AppServices

/** The signed-in user's stories: watch one (StoryViewActivity) or record a new one (StorieCameraActivity). */
class StoryActivity : ScreenTrackingActivity(), StoryView {

    private lateinit var presenter: StoryPresenter
    private lateinit var progressBar: ProgressBar
    private lateinit var txtEmpty: View
    /**
     * Created with the activity, before onCreate. Each tap hands the tapped story to
     * openStoryView.
     */
    private val adapter = StoryAdapter { openStoryView(it) }

    /** A deleted story (key_story_intent_story_video_delete) reloads the list. */
    private val resultLauncherStoryView =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK &&
                result.data?.getBooleanExtra("key_story_intent_story_video_delete", false) == true
            ) {
                loadStories()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story)
        applyStatusBarTheme()
        setSupportActionBar(findViewById(R.id.story_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.my_stories)
        progressBar = findViewById(R.id.story_progressbar)
        txtEmpty = findViewById(R.id.story_txt_empty)
        val list = findViewById<RecyclerView>(R.id.story_rv)
        // Three stories per row.
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        findViewById<View>(R.id.story_btn_add).setOnClickListener(ProfileActionClickListener(this, 5))
        // Created last in onCreate, so the first loadStories from onResume finds the presenter
        // ready.
        presenter = StoryPresenter(this, ApiRepository(SessionContext(AppServices(applicationContext, 20), 5)))
    }

    /** Also after recording one, so a new story shows. */
    override fun onResume() {
        super.onResume()
        loadStories()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Without a network the no-internet dialog offers a retry (DialogEventCallback 15). */
    private fun loadStories() {
        // Offline, the presenter is not called and the grid keeps what it showed before.
        if (!Internet.isNetworkAvailable(this)) {
            showNoInternetDialog(this, DialogEventCallback(this, 15))
            return
        }
        presenter.loadStory(null)
    }

    fun getPresenter(): StoryPresenter = presenter

    fun showLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun showStories(stories: List<Story>) {
        // The empty label is hidden first, so a non-empty list that follows an empty result
        // replaces the label.
        txtEmpty.visibility = View.GONE
        adapter.setItems(stories)
    }

    fun showEmptyStories() {
        // The grid is cleared so no earlier stories remain under the empty label.
        adapter.setItems(emptyList())
        txtEmpty.visibility = View.VISIBLE
    }

    private fun openStoryView(story: Story) {
        val intent = Intent(this, StoryViewActivity::class.java)
        intent.putExtra(StoryViewActivity.KEY_STORY_VIEW_STORY, story)
        // Launched for a result, so a deletion in the viewer reaches resultLauncherStoryView.
        resultLauncherStoryView.launch(intent)
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        // Only the dialog's CANCEL answer closes the screen; other answers keep it open.
        DialogConnection.show(this, type, soc) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }

    companion object {
        /** The add button: record a new story. */
        @JvmStatic
        fun openStory(activity: StoryActivity) {
            // Started without a result; the new story appears through the reload in onResume.
            activity.startActivity(Intent(activity, StorieCameraActivity::class.java))
        }
    }
}
