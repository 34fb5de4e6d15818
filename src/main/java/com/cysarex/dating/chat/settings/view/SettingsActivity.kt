/*
 * Shows the settings menu as a fixed list of string resources and routes each tapped row to its
 * own settings screen or to a confirmation dialog. onCreate builds the list, then creates the
 * UserPresenter and asks it for the account. The progress bar is shown until the presenter answers
 * through showUser and showLoading. The presenter lives as long as the activity, and onDestroy
 * releases it.
 */
package com.cysarex.dating.chat.settings.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataSourceProvider
import app.di.Services
import app.installation.InstallationStore
import app.presenter.UserPresenter
import app.ui.dialog.showConfirmDialog
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.signOutOfGoogle
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.rxjava.RxBus
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.settings.view.adapter.SettingsAdapter
import com.google.android.material.appbar.MaterialToolbar
import markers.UserScreenContract
import notification.ConfigProvider
import services.AppServices

/**
 * The settings list, opened from the profile tab's gear: notifications, video blur, blocked users,
 * e-mail, password, account deletion (after a confirmation and a reason) and sign-out.
 */
class SettingsActivity : AppCompatActivity(), UserScreenContract {

    lateinit var presenter: UserPresenter
    private lateinit var progress: ProgressBar
    private lateinit var accountText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<MaterialToolbar>(R.id.settings_toolbar).setNavigationOnClickListener { finish() }
        progress = findViewById(R.id.settings_progress)
        accountText = findViewById(R.id.settings_txt_account)
        // The adapter gets onItemClick as its tap callback. Each row is a map whose "name" is one
        // entry of ROWS, so a tap passes back a string resource id that onItemClick matches.
        val adapter = SettingsAdapter { name -> onItemClick(name) }
        adapter.setItems(ROWS.map { hashMapOf<String, Any>("name" to it) })
        val list = findViewById<RecyclerView>(R.id.settings_rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        presenter = UserPresenter(this, DataSourceProvider(Services(applicationContext)),
            InstallationStore(ConfigProvider(AppServices(applicationContext, 28), 28)))
        // The account shown at the top is read again from the server (false: not from the cache).
        showLoading(true)
        presenter.requestUpdate(false)
    }

    /**
     * Dispatches on the tapped row's string resource, and an id outside ROWS matches no branch and
     * does nothing. Five rows open a screen at once, while deleting and signing out need a
     * confirmation first.
     */
    private fun onItemClick(name: Int) {
        when (name) {
            R.string.notifications -> startActivity(Intent(this, SettingsNotificationActivity::class.java))
            R.string.blur_video -> startActivity(Intent(this, SettingsBlurVideoActivity::class.java))
            R.string.blocked_users -> startActivity(Intent(this, SettingsBlockedActivity::class.java))
            R.string.email -> startActivity(Intent(this, SettingsEmailActivity::class.java))
            R.string.password -> startActivity(Intent(this, SettingsPasswordActivity::class.java))
            // Confirmed, DialogEventCallback 14 asks for the reason and opens SettingsDeleteAccountActivity.
            R.string.delete_account -> showConfirmDialog(getString(R.string.delete_account),
                getString(R.string.do_you_really_want_to_delete_your_account), true,
                getString(R.string.delete), getString(R.string.cancel), DialogEventCallback(this, 14))
            // Sign-out runs only when the dialog reports a confirmation, and cancelling leaves the
            // session as it is.
            R.string.sign_out -> showConfirmDialog(getString(R.string.sign_out),
                getString(R.string.do_you_want_to_sign_out), true, getString(R.string.sign_out),
                getString(R.string.cancel)) { confirmed, _ -> if (confirmed) signOut() }
        }
    }

    /** Home, which hosts this screen's task, drops the session on the bus's finish and opens the start screen. */
    private fun signOut() {
        signOutOfGoogle()
        RxBus.getInstance().value.emitFinish()
    }

    /**
     * The e-mail is shown when there is one, and with a null e-mail the user name is shown
     * instead. For example, userEmail null and userName "nickname" shows "nickname".
     */
    fun showUser(user: User) {
        accountText.text = user.userEmail ?: user.userName
    }

    fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Only an INTERNET change whose soc is not 2 opens the no-internet dialog. A retry asks for
     * the account from the server again, as onCreate does.
     */
    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            showNoInternetDialog(this) { retry, _ -> if (retry) presenter.requestUpdate(false) }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * The order here is the order of the rows on screen. Each id is both a row's title and the
         * key that onItemClick dispatches on.
         */
        private val ROWS = listOf(R.string.notifications, R.string.blur_video, R.string.blocked_users, R.string.email,
            R.string.password, R.string.delete_account, R.string.sign_out)
    }
}
