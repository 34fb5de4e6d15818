/*
 * Holds the last confirmation before the account is deleted. onCreate reads the reason code from
 * the intent, wires the delete and cancel buttons, and creates the presenter. onDeleteOptionClick
 * then either starts the deletion with that reason or closes the screen. While a request runs,
 * showLoading keeps the delete button disabled.
 */
package com.cysarex.dating.chat.settings.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.data.DataSourceProvider
import app.di.Services
import app.presenter.ViewPresenter
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.google.android.material.appbar.MaterialToolbar
import markers.ViewScreenContract

/**
 * The last step of deleting the account, with the reason chosen in the settings dialog
 * (key_settings_delete_account_type). Deleting leaves for the start screen (DeleteAccountConsumer).
 */
class SettingsDeleteAccountActivity : AppCompatActivity(), ViewScreenContract {

    lateinit var presenter: ViewPresenter
    private lateinit var progress: ProgressBar
    private lateinit var deleteButton: Button
    /**
     * The reason code from the intent extra, which is 0 when the extra is absent.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_delete_account)
        findViewById<MaterialToolbar>(R.id.settings_delete_account_toolbar).setNavigationOnClickListener { finish() }
        type = intent.getIntExtra("key_settings_delete_account_type", 0)
        progress = findViewById(R.id.settings_delete_account_progress)
        deleteButton = findViewById(R.id.settings_delete_account_btn_delete)
        // Delete is built with action 0 and cancel with 1, the two cases that onDeleteOptionClick
        // tells apart.
        deleteButton.setOnClickListener(SettingsDeleteAccountClickListener(this, 0))
        findViewById<Button>(R.id.settings_delete_account_btn_cancel).setOnClickListener(SettingsDeleteAccountClickListener(this, 1))
        presenter = ViewPresenter(this, DataSourceProvider(Services(applicationContext)))
    }

    fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // Disabling the button while loading keeps a second deletion request from starting during
        // the first.
        deleteButton.isEnabled = !loading
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            showLoading(false)
            // The button is enabled again, and a retry repeats the deletion with the same stored
            // reason.
            showNoInternetDialog(this) { retry, _ -> if (retry) onDeleteOptionClick(this, 0) }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /** Action 0 deletes the account; any other action keeps it and closes the screen. */
        @JvmStatic
        fun onDeleteOptionClick(activity: SettingsDeleteAccountActivity, action: Int) {
            if (action == 0) {
                activity.showLoading(true)
                activity.presenter.deleteAccount(activity.type)
            } else {
                activity.finish()
            }
        }
    }
}
