/*
 * Email sign-in screen. onCreate builds a LoginPresenter over a LoginDataSource, wraps the
 * layout's views in a RegistrationFormBinding, and wires the fields, the toolbar, the recovery
 * link and the button. Tapping the button runs login. It checks the network first, then starts the
 * button's loading state and hands the email and password to the presenter. The binding lives from
 * onCreate to onDestroy and is nulled there, so login and showLoading do nothing after that. A
 * connection change of type INTERNET or NETWORK shows the no-internet dialog.
 */
package com.cysarex.dating.chat.login.email.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.binding.RegistrationFormBinding
import app.common.ConnectionListener
import app.login.LoginDataSource
import app.login.LoginPresenter
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import services.AppServices

/** Email sign-in: email and password, and the way to password recovery. */
class LoginActivity : AppCompatActivity(), ConnectionListener {

    lateinit var presenter: LoginPresenter

    private var binding: RegistrationFormBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        presenter = LoginPresenter(this, LoginDataSource(AppServices(applicationContext, 2)))
        val form = RegistrationFormBinding(
            findViewById(R.id.login_root),
            findViewById(R.id.login_btn_login),
            findViewById(R.id.login_edit_email),
            findViewById(R.id.login_edit_email_input),
            findViewById(R.id.login_edit_password),
            findViewById(R.id.login_edit_password_input),
            findViewById(R.id.login_toolbar),
            findViewById(R.id.login_title),
            findViewById(R.id.login_txt_recover)
        )
        binding = form
        form.toolbar.setNavigationOnClickListener { finish() }
        form.hintText.setOnClickListener { startActivity(Intent(this, LoginRecoverActivity::class.java)) }
        // Sign-in is offered once both fields have text.
        val watcher = TxtWatcher {
            // Any edit clears an earlier email error, so a stale error does not stay while the
            // user retypes.
            form.emailLayout.error = null
            // Whitespace counts as text here: a single space in each field enables the button.
            form.submitButton.isEnabled = form.emailInput.text.toString().isNotEmpty() &&
                form.passwordInput.text.toString().isNotEmpty()
        }
        form.emailInput.addTextChangedListener(watcher)
        form.passwordInput.addTextChangedListener(watcher)
        form.submitButton.setOnClickListener { login() }
    }

    override fun onDestroy() {
        // The presenter is released first and the binding is dropped before super, so a late call
        // to showLoading finds a null binding and does nothing.
        presenter.onDestroy()
        binding = null
        super.onDestroy()
    }

    private fun login() {
        // A tap after onDestroy finds binding null and returns.
        val form = binding ?: return
        if (!Internet.isNetworkAvailable(this)) {
            showNoInternetDialog(DialogEventCallback(this, 4))
            return
        }
        showLoading(true)
        // Only the email is trimmed. The password goes exactly as typed, so leading or trailing
        // spaces are part of it.
        presenter.login(form.emailInput.text.toString().trim(), form.passwordInput.text.toString())
    }

    fun showLoading(loading: Boolean) {
        binding?.submitButton?.setLoading(loading)
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET || type == ConnectionType.NETWORK) {
            showNoInternetDialog(DialogEventCallback(this, 4))
        }
    }
}
