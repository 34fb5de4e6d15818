/*
 * Collects the old password and the new one and shows the outcome of the change. The save button's
 * ClickDispatcher is given both this activity and the form binding. The error setters and
 * showProgress are the activity's ways of showing results, and onPasswordChanged ends the screen
 * after a success.
 */
package com.cysarex.dating.chat.settings.view

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.data.DataSourceProvider
import app.dispatch2.ClickDispatcher
import app.presenter.StatePresenter
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import databinding.PasswordFormBinding
import di.RepositoryProvider
import markers.StateScreenContract

/**
 * Changes the password: the old one, then the new one twice. ClickDispatcher 22 checks the fields
 * and sends the request; the server refuses a wrong old password (1) or a new one equal to it (2).
 */
class SettingsPasswordActivity : AppCompatActivity(), StateScreenContract {

    lateinit var presenter: StatePresenter
    private lateinit var binding: PasswordFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_password)
        binding = PasswordFormBinding.bind(findViewById(R.id.settings_password_root))
        binding.toolbar.setNavigationOnClickListener { finish() }
        presenter = StatePresenter(this, DataSourceProvider(RepositoryProvider(applicationContext)))
        binding.saveButton.setOnClickListener(ClickDispatcher(22, this, binding))
    }

    fun setOldPasswordError(@StringRes error: Int?) {
        // A null clears the error under the field, and a string resource shows its text there. The
        // same holds for the two setters below.
        binding.oldPasswordLayout.error = error?.let { getString(it) }
    }

    fun setNewPasswordError(@StringRes error: Int?) {
        binding.newPasswordLayout.error = error?.let { getString(it) }
    }

    fun setRepeatPasswordError(@StringRes error: Int?) {
        binding.repeatPasswordLayout.error = error?.let { getString(it) }
    }

    fun showProgress(show: Boolean) {
        binding.progress.visibility = if (show) View.VISIBLE else View.GONE
        binding.saveButton.isEnabled = !show
    }

    /**
     * Same as showProgress, so save is also disabled while a request runs.
     */
    fun showLoading(loading: Boolean) = showProgress(loading)

    fun onPasswordChanged() {
        // The toast is shown before finish, and it stays visible after the screen closes.
        showToast(getString(R.string.your_password_has_been_changed))
        finish()
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            showProgress(false)
            // A retry clicks save again, so the fields' current contents are checked and sent once
            // more.
            showNoInternetDialog(this) { retry, _ -> if (retry) binding.saveButton.performClick() }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
