/*
 * Shows a name entry step whose next button is enabled only while the field is non-empty, and
 * whose error text is cleared on each edit. onCreate builds the presenter with an ApiHandler made
 * from app services and device info. onViewCreated resolves the required views and passes the
 * button's clicks to a ClickDispatcher along with this fragment and its binding. forwardName sends
 * a name to the host through FragmentAttachListener, while showNameError and setLoading update the
 * input layout and the button.
 */
package com.cysarex.dating.chat.register.email.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.nearby.ApiHandler
import app.binding.ConfirmFormBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.view.button.LoadingButton
import contract.NamePresenter
import contract.NameView
import app.di.PresenterDependencies
import app.dispatch2.ClickDispatcher
import connection.handleConnectionType
import app.register.presenter.NamePresenterImpl
import services.AppServices
import androidx.viewbinding.ViewBindings

class RegisterNameFragment: Fragment(R.layout.fragment_register_name),
    NameView {

    /**
     * Null before onViewCreated and after onDestroyView; showNameError, setLoading and the
     * watchers all use safe calls, so they do nothing without a view.
     */
    private var binding: ConfirmFormBinding? = null
    /**
     * Set only when the host implements FragmentAttachListener; otherwise forwardName sends
     * nothing.
     */
    private var fragmentAttachListener: FragmentAttachListener? = null

    lateinit var presenter: NamePresenter

    override fun onConnectionChanged(connectionType: ConnectionType,selectedId: Int?) {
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

        val mContext = requireContext()
        val services = AppServices(mContext.applicationContext, 18)
        val device = Device(mContext)
        val dependencies = PresenterDependencies(services, device)
        val apiHandler = ApiHandler(dependencies)
        // The presenter gets this fragment as its view, plus the ApiHandler built above from the
        // dependencies.
        presenter = NamePresenterImpl(this, apiHandler)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        fragmentAttachListener = null
        (presenter as NamePresenterImpl).onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBinding(view)
    }

    /**
     * Resolves each required child in order, setting missingId before every lookup so the first
     * absent view is named in the thrown NullPointerException; the progress bar is only checked,
     * not stored.
     */
    private fun initBinding(root: View) {
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.register_btn_next
        val button = ViewBindings.findChildViewById(root, R.id.register_btn_next) as LoadingButton?
        if (button != null) {
            missingId = R.id.register_edit_name
            val text = ViewBindings.findChildViewById(root, R.id.register_edit_name) as TextInputEditText?
            if (text != null) {
                missingId = R.id.register_edit_name_input
                val layout = ViewBindings.findChildViewById(root, R.id.register_edit_name_input) as TextInputLayout?
                if (layout != null) {
                    missingId = R.id.register_name_progressbar_stage
                    if (ViewBindings.findChildViewById(root, R.id.register_name_progressbar_stage) as ProgressBar? != null) {
                        // A root that is not a ConstraintLayout throws a ClassCastException here.
                        root as ConstraintLayout
                        val newBinding = ConfirmFormBinding(text, layout, button)
                        binding = newBinding
                        // Button clicks go to a ClickDispatcher that holds this fragment and the
                        // new binding.
                        button.setOnClickListener(ClickDispatcher(21, this, newBinding))
                        // Focus goes to the name field as soon as the view is ready.
                        text.requestFocus()
                        // Two watchers run on every change: this one clears any error shown, and
                        // the next decides whether the button is enabled.
                        text.addTextChangedListener(watcher)
                        text.addTextChangedListener(TxtWatcher { onNameTextChanged(it) })
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    /**
     * Passes the name to the host through onEmailEntered; nothing is sent when no listener is
     * attached.
     */
    fun forwardName(name: String) {
        fragmentAttachListener?.onEmailEntered(name)
    }

    /**
     * A null error removes the message under the field.
     */
    fun showNameError(error: String?) {
        binding?.inputLayout?.error = error
    }

    fun setLoading(isLoading: Boolean) {
        binding?.apply {
            submitButton.setLoading(isLoading)
        }
    }
    private fun clearNameError(s: String) {
        binding?.inputLayout?.error = null
    }
    /**
     * Reads the field itself rather than s, so an empty field, for example after deleting the last
     * character, disables the button.
     */
    private fun onNameTextChanged(s: String) {
        binding?.apply {
            submitButton.isEnabled = inputEditText.text.toString().isNotEmpty()
        }
    }

    /**
     * Initialized during construction, so it exists before initBinding attaches it.
     */
    private val watcher = TxtWatcher { clearNameError(it) }
}
