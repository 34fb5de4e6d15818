/*
 * Runs the first registration step. It builds a RegisterEmailPresenter over a repository backed by
 * ProfileApi, binds the email form and hands an accepted email to the host activity through
 * onEmailChecked. The public methods setEmailError, showError and setButtonLoading update the
 * form. The binding exists only between onViewCreated and onDestroyView, so each of these updates
 * goes through null-safe calls and is dropped when no view exists.
 */
package com.cysarex.dating.chat.register.email.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.FormWithHintBinding
import app.common.ConnectionListener
import app.data.DataSourceProvider
import app.dispatch2.ClickDispatcher
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.register.listeners.RegisterEmailCallback
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.profile.profile.view.ProfileActionClickListener
import connection.handleConnectionType
import factory.RegisterRepositoryFactory
import registerpresenter.RegisterEmailPresenter

/** First registration step: an email the backend accepts (well formed and not in use). */
class RegisterEmailFragment : Fragment(R.layout.fragment_register_email), ConnectionListener {

    /**
     * This is non-null only while the view exists; UI updates skip silently when it is null.
     */
    private var binding: FormWithHintBinding? = null
    private var fragmentAttachListener: FragmentAttachListener? = null

    lateinit var presenter: RegisterEmailPresenter

    override fun onConnectionChanged(connectionType: ConnectionType, code: Int?) {
        handleConnectionType(this, connectionType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentAttachListener) {
            fragmentAttachListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast with IllegalStateException when the shared Retrofit instance was never set
        // up, before any view is built.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val factory = RegisterRepositoryFactory(retrofit.create(ProfileApi::class.java), Device(requireContext()))
        presenter = RegisterEmailPresenter(this, DataSourceProvider(factory))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        fragmentAttachListener = null
        // The presenter is released with the fragment rather than the view because it is created
        // in onCreate.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each !! throws NullPointerException if the layout lacks one of these four ids.
        val form = FormWithHintBinding(
            ViewBindings.findChildViewById(view, R.id.register_btn_next)!!,
            ViewBindings.findChildViewById(view, R.id.register_edit_email)!!,
            ViewBindings.findChildViewById(view, R.id.register_edit_email_input)!!,
            ViewBindings.findChildViewById(view, R.id.register_email_title)!!
        )
        binding = form
        form.submitButton.setOnClickListener(ClickDispatcher(20, this, form))
        view.findViewById<View>(R.id.register_email_btn_close).setOnClickListener(ProfileActionClickListener(this, 3))
        // The first watcher clears a shown error, the second offers Next while there is text.
        form.inputField.addTextChangedListener(TxtWatcher(RegisterEmailCallback(this, 0)))
        form.inputField.addTextChangedListener(TxtWatcher(RegisterEmailCallback(this, 1)))
        form.inputField.requestFocus()
    }

    fun setEmailError(error: Int?) {
        // The error is a string resource id; a null id clears the shown error because let then
        // yields null.
        binding?.inputLayout?.error = error?.let { getString(it) }
    }

    fun showError(message: String?) {
        binding?.inputLayout?.error = message
    }

    fun setButtonLoading(loading: Boolean) {
        binding?.submitButton?.setLoading(loading)
    }

    fun forwardEmail(email: String) {
        fragmentAttachListener?.onEmailChecked(email)
    }

    companion object {
        @JvmStatic
        fun onEmailEntered(fragment: RegisterEmailFragment, text: String) {
            // Next is enabled only while the field holds text, so emptying the field disables it
            // again.
            fragment.binding?.submitButton?.isEnabled = text.isNotEmpty()
        }
    }
}
