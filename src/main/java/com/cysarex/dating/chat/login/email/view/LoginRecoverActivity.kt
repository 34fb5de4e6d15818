/*
 * Password recovery screen. It has one email field and a send button, wrapped in a
 * FieldTripleBinding, and a RecoverPresenter built over this activity. The button is enabled only
 * while the field holds non-blank text. A tap with no network shows the no-internet dialog;
 * otherwise it starts the button's loading state and passes the trimmed email to the presenter.
 * showLoading and showMessage are public and act on the binding and a toast. The binding is
 * cleared in onDestroy, so showLoading does nothing afterwards.
 */
package com.cysarex.dating.chat.login.email.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.binding.FieldTripleBinding
import app.common.ConnectionListener
import app.login.RecoverPresenter
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.util.TxtWatcher

/** Password recovery: the backend emails a link to the account's address. */
class LoginRecoverActivity : AppCompatActivity(), ConnectionListener {

    lateinit var presenter: RecoverPresenter

    private var binding: FieldTripleBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_recover)
        presenter = RecoverPresenter(this)
        val form = FieldTripleBinding(
            findViewById(R.id.recover_edit_email),
            findViewById(R.id.recover_edit_email_input),
            findViewById(R.id.recover_btn_send)
        )
        binding = form
        // Unlike the sign-in screen, this uses isNotBlank, so a field holding only spaces leaves
        // the button disabled.
        form.textInput.addTextChangedListener(TxtWatcher { form.submitButton.isEnabled = it.isNotBlank() })
        form.submitButton.setOnClickListener {
            if (!Internet.isNetworkAvailable(this)) {
                // The dialog's callback ignores both of its arguments, so answering the dialog
                // only closes it.
                showNoInternetDialog { _, _ -> }
            } else {
                showLoading(true)
                presenter.recover(form.textInput.text.toString().trim())
            }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        binding = null
        super.onDestroy()
    }

    fun showLoading(loading: Boolean) {
        binding?.submitButton?.setLoading(loading)
    }

    fun showMessage(message: String) {
        showToast(message)
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET || type == ConnectionType.NETWORK) {
            showNoInternetDialog { _, _ -> }
        }
    }
}
