/*
 * Lists the blocked users page by page and opens a profile on tap. The presenter's requests report
 * through showLoading and showBlockedUsers. These two share three flags with the scroll listener.
 * loading blocks overlapping requests, pageReceived records whether the current request delivered
 * users, and morePages stops paging once a request ends without showBlockedUsers being called.
 * onResume empties the list and starts again from the first page, so returning from a profile
 * shows the current blocks.
 */
package com.cysarex.dating.chat.settings.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataSourceProvider
import app.di.Services
import app.markers.SettingsBlockedView
import app.presenter.SettingsBlockedPresenter
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.interaction.view.openProfileView
import com.cysarex.dating.chat.settings.view.adapter.SettingsBlockedAdapter
import com.google.android.material.appbar.MaterialToolbar

/**
 * The users the signed-in user blocked. A tap opens the profile, where the user is unblocked; the
 * list is read again each time the screen comes back.
 */
class SettingsBlockedActivity : AppCompatActivity(), SettingsBlockedView {

    lateinit var presenter: SettingsBlockedPresenter
    private lateinit var adapter: SettingsBlockedAdapter
    private lateinit var progress: ProgressBar
    private lateinit var emptyText: TextView
    private var loading = false
    private var pageReceived = false
    private var morePages = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_blocked)
        findViewById<MaterialToolbar>(R.id.settings_blocked_toolbar).setNavigationOnClickListener { finish() }
        progress = findViewById(R.id.settings_blocked_progress)
        emptyText = findViewById(R.id.settings_blocked_empty)
        presenter = SettingsBlockedPresenter(this, DataSourceProvider(Services(applicationContext)))
        // A tap's seven values go unchanged to openUserProfile, which opens the profile view with
        // them.
        adapter = SettingsBlockedAdapter { id, name, thumb, age, language, verified, online ->
            openUserProfile(this, id, name, thumb, age, language, verified, online)
        }
        val list = findViewById<RecyclerView>(R.id.settings_blocked_rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The next page is asked for once the end of the list is reached.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // All four conditions must hold: the list can't scroll further down, no request is
                // running, paging hasn't ended, and the list isn't empty, because the first page
                // comes from onResume. The argument is the number of rows shown, so with 20 rows
                // the presenter gets 20.
                if (!recyclerView.canScrollVertically(1) && !loading && morePages && adapter.itemCount > 0) {
                    presenter.loadBlockedUsers(adapter.itemCount)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        adapter.clearItems()
        emptyText.visibility = View.GONE
        morePages = true
        // The request passes null rather than a row count, since the list was just emptied.
        presenter.loadBlockedUsers(null)
    }

    fun showLoading(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            loading = true
            // This is reset at the start of each request, so the check when loading ends only sees
            // whether this request delivered users.
            pageReceived = false
        } else {
            loading = false
            // A page with no users ends the list.
            if (!pageReceived) morePages = false
            emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    fun showBlockedUsers(users: List<*>) {
        pageReceived = true
        adapter.addItems(users.filterIsInstance<User>())
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            // showLoading(false) would end paging when no page arrived, so morePages is saved and
            // restored and a dropped connection doesn't end the list. The retry passes the row
            // count, or null when the list is empty.
            val more = morePages
            showLoading(false)
            morePages = more
            showNoInternetDialog(this) { retry, _ -> if (retry) presenter.loadBlockedUsers(adapter.itemCount.takeIf { it > 0 }) }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /** Opens a blocked user's profile (MatchProfileLauncher's kind for this screen, and the list's taps). */
        @JvmStatic
        fun openUserProfile(activity: SettingsBlockedActivity, userId: String?, userName: String?, userThumb: String?,
                            userAge: Int, userLanguage: String?, userVerified: Boolean, userOnline: Boolean) {
            activity.openProfileView(userId, userName, userThumb, userAge, userLanguage, userVerified, userOnline)
        }
    }
}
