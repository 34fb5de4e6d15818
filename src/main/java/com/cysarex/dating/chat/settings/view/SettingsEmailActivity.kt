/*
 * Shows the current e-mail with its confirmation state and lets the user replace it. load() shows
 * the progress and asks the presenter for the address. The show methods set the address text and
 * the confirmed, not confirmed or missing status. The save button's click leads to
 * handleEmailClick, which checks the address on the device before anything is sent. The remaining
 * public methods put the outcome of an update on screen: the new address, a toast, a cleared form
 * or an error under the field.
 */
package com.cysarex.dating.chat.settings.view

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.data.DataSourceProvider
import app.di.Services
import app.presenter.ModelPresenter
import app.ui.dialog.hideKeyboard
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.profile.profile.view.ProfileActionClickListener
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import markers.ModelScreenContract

/**
 * The user's e-mail and whether it is confirmed, and the form that changes it. The server refuses
 * the address the user already has (4), one another account uses (5) or an invalid one (7).
 */
class SettingsEmailActivity : AppCompatActivity(), ModelScreenContract {

    lateinit var presenter: ModelPresenter
    private lateinit var progress: ProgressBar
    private lateinit var emailText: TextView
    private lateinit var statusText: TextView
    private lateinit var emailLayout: TextInputLayout
    private lateinit var emailInput: TextInputEditText
    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_email)
        findViewById<MaterialToolbar>(R.id.settings_email_toolbar).setNavigationOnClickListener { finish() }
        progress = findViewById(R.id.settings_email_progress)
        emailText = findViewById(R.id.settings_email_txt_email)
        statusText = findViewById(R.id.settings_email_txt_status)
        emailLayout = findViewById(R.id.settings_email_layout)
        emailInput = findViewById(R.id.settings_email_input)
        saveButton = findViewById(R.id.settings_email_btn_save)
        saveButton.setOnClickListener(ProfileActionClickListener(this, 4))
        presenter = ModelPresenter(this, DataSourceProvider(Services(applicationContext)))
        load()
    }

    private fun load() {
        showLoading(true)
        presenter.loadEmail()
    }

    fun showEmail(email: String?) {
        emailText.text = email
    }

    fun showEmailConfirmed() {
        statusText.setText(R.string.email_confirmed)
    }

    fun showEmailNotConfirmed() {
        statusText.setText(R.string.email_not_confirmed)
    }

    fun showEmailMissing() {
        emailText.setText(R.string.no_email_yet)
        // The status is cleared, since there is no address that could be confirmed or not.
        statusText.text = null
    }

    fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // Save stays disabled while a load or an update runs, so no second request starts on top
        // of it.
        saveButton.isEnabled = !loading
    }

    /** The server took the new address: it is the one shown now, waiting for its confirmation. */
    fun showNewEmail(email: String) {
        showEmail(email)
        showEmailNotConfirmed()
    }

    fun onEmailUpdated() {
        showToast(getString(R.string.your_email_has_been_updated))
    }

    /**
     * Clearing the error as well removes a message left by an earlier refused attempt.
     */
    fun finishEmailUpdate() {
        emailInput.text = null
        emailLayout.error = null
        hideKeyboard()
    }

    fun onEmailUpdateFailed() {
        showLoading(false)
    }

    fun showErrorMessage(@StringRes message: Int) {
        // The message goes under the input field, so a refusal appears next to the address that
        // was typed.
        emailLayout.error = getString(message)
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            showLoading(false)
            // A retry reloads the current address. An update that was cut off is not sent again
            // and must be saved again.
            showNoInternetDialog(this) { retry, _ -> if (retry) load() }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /** The save button (ProfileActionClickListener 4): a valid address is sent to the server. */
        @JvmStatic
        fun handleEmailClick(activity: SettingsEmailActivity) {
            val email = activity.emailInput.text?.toString()?.trim().orEmpty()
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                // An invalid address stops here: nothing is sent and the loading state stays as it
                // was.
                activity.showErrorMessage(R.string.invalid_email)
                return
            }
            // Any earlier error is cleared before sending, so only a new refusal shows one.
            activity.emailLayout.error = null
            activity.showLoading(true)
            activity.presenter.updateEmail(email)
        }
    }
}
