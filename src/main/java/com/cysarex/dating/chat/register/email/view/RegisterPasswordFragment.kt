/*
 * Shows a password entry step. onViewCreated resolves the required views, creates the presenter,
 * and attaches a PasswordClickListener to the next button and two watchers to the field.
 * forwardPassword checks the length, then passes the email from the fragment arguments and the
 * password to the host through FragmentAttachListener. The button is enabled only while the field
 * has text, and any error under the field is cleared on each edit.
 */
package com.cysarex.dating.chat.register.email.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.binding.ReviewFormBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.view.button.LoadingButton
import app.common.ConnectionListener
import contract.PasswordPresenter
import app.register.listeners.PasswordClickListener
import connection.handleConnectionType
import password.PasswordPresenterImpl
import androidx.viewbinding.ViewBindings

class RegisterPasswordFragment: Fragment(R.layout.fragment_register_password),
    ConnectionListener {

    /**
     * Null outside the view lifecycle; every access uses a safe call.
     */
    private var binding: ReviewFormBinding? = null
    /**
     * Set only if the host implements FragmentAttachListener; without it, forwardPassword sends
     * nothing.
     */
    private var fragmentAttachListener: FragmentAttachListener? = null
    /**
     * Assigned in initBinding rather than onCreate, so reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PasswordPresenter

    override fun onConnectionChanged(connectionType: ConnectionType,selectedId: Int?) {
        handleConnectionType(this, connectionType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentAttachListener) {
            fragmentAttachListener = context
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        fragmentAttachListener = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBinding(view)
    }

    /**
     * Looks up the required views in order; missingId names the first one not found in the thrown
     * NullPointerException.
     */
    private fun initBinding(root: View) {
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.register_btn_next
        val button = ViewBindings.findChildViewById(root, R.id.register_btn_next) as LoadingButton?
        if (button != null) {
            missingId = R.id.register_edit_password
            val text = ViewBindings.findChildViewById(root, R.id.register_edit_password) as TextInputEditText?
            if (text != null) {
                missingId = R.id.register_edit_password_input
                val layout = ViewBindings.findChildViewById(root, R.id.register_edit_password_input) as TextInputLayout?
                if (layout != null) {
                    missingId = R.id.register_password_progressbar_stage
                    if (ViewBindings.findChildViewById(root, R.id.register_password_progressbar_stage) as ProgressBar? != null) {
                        // Throws a ClassCastException if the layout root is not a
                        // ConstraintLayout.
                        root as ConstraintLayout
                        binding = ReviewFormBinding(text, layout, button)
                        // A new presenter is created each time the view is created.
                        presenter = PasswordPresenterImpl()
                        button.setOnClickListener(PasswordClickListener(this, 0))
                        // This watcher clears the error on each edit; the next one enables the
                        // button only while the field has text.
                        text.addTextChangedListener(watcher)
                        text.addTextChangedListener(TxtWatcher { onPasswordTextChanged(it) })
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    /**
     * Sends the password on with the email of the step before; one shorter than 6 characters is
     * refused with an error under the field.
     */
    fun forwardPassword() {
        // With a null binding, the safe calls give null and toString() turns it into the
        // four-character text "null", which fails the length check, and the error assignment is
        // skipped as well.
        val password = binding?.textInput?.text.toString()
        // For example, "abc12" has 5 characters and shows the error, while "abc123" has 6 and is
        // forwarded.
        if (password.length < 6) {
            binding?.textLayout?.error = getString(R.string.password_too_short)
            return
        }
        // A missing key_email argument is sent as an empty string.
        fragmentAttachListener?.onCredentialsEntered(arguments?.getString("key_email") ?: "", password)
    }

    private fun onPasswordTextChanged(s: String) {
        binding?.apply {
            // Enables the button for any non-empty text, even text shorter than 6 characters; the
            // length is only checked on click.
            saveButton.isEnabled = textInput.text.toString().isNotEmpty()
        }
    }

    private fun clearPasswordError(s: String) {
        binding?.textLayout?.error = null
    }

    private val watcher = TxtWatcher { clearPasswordError(it) }
}
