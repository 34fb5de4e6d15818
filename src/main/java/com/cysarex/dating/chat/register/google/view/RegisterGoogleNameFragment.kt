/*
 * Lets the user confirm or edit the name for Google sign-up, checks it through the API and passes
 * the result to a NamePresenter. onCreate builds an ApiHandler from AppServices and Device wrapped
 * in PresenterDependencies, and gives it, together with this fragment, to the presenter.
 * onViewCreated binds the views, prefills the name from the arguments and installs the next-button
 * and text listeners. A click sets the button loading, requests the name check on an io thread and
 * delivers the result, error or completion to the presenter on the main thread. onDestroy releases
 * the binding and the host listener, then calls presenter.onDestroy.
 */
package com.cysarex.dating.chat.register.google.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.nearby.ApiHandler
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.view.button.LoadingButton
import connection.handleConnectionType
import contract.RegisterGoogleNamePresenter
import contract.RegisterGoogleNameView
import app.binding.SubmitFormBinding
import app.di.PresenterDependencies
import presenters.NamePresenter
import services.AppServices
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Google sign-up step where the user confirms or edits their display name.
 */
class RegisterGoogleNameFragment : Fragment(R.layout.fragment_register_google_name),
    RegisterGoogleNameView {

    /**
     * Assigned in onAttach only when the host implements RegisterGoogleAttachListener; sendName is
     * a no-op while it is null.
     */
    private var registerGoogleAttachListener: RegisterGoogleAttachListener? = null

    /**
     * Valid only from onViewCreated until onDestroyView; every access uses a safe call, so late
     * callbacks do nothing.
     */
    private var binding: SubmitFormBinding? = null

    // clears the name error while the user types
    private val watcher = TxtWatcher { binding?.inputLayout?.error = null }

    private val TAG = RegisterGoogleNameFragment::class.java.simpleName

    // MVP components
    lateinit var presenter: RegisterGoogleNamePresenter

    override fun onConnectionChanged(
        connectionType: ConnectionType,
        code: Int?
    ) {
        handleConnectionType(this, connectionType)
    }

    fun sendName(
        tokenId: String,
        userGoogleId: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        userThumb: String?
    ) {
        // Forwards the confirmed values unchanged to the host's listener.
        registerGoogleAttachListener?.onRegisterGoogleName(
            tokenId, userGoogleId, userName, userLastName, userEmail, userThumb
        )
    }

    fun showNameError(message: String?) {
        // A null message clears the error, which is also what the watcher does on each edit.
        binding?.inputLayout?.error = message
    }

    fun setLoading(loading: Boolean) {
        // The click handler sets this to true before the name request starts.
        binding?.submitButton?.setLoading(loading)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RegisterGoogleAttachListener) {
            registerGoogleAttachListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        val appContext = context.applicationContext
        // AppServices and Device go into PresenterDependencies, which feeds the ApiHandler that
        // the click handler later uses for requestUserName.
        val appServices = AppServices(appContext, 18)
        val device = Device(context)
        val dependencies = PresenterDependencies(0, 0)
        dependencies.appServices = appServices
        dependencies.device = device
        val apiHandler = ApiHandler(dependencies)
        val namePresenter = NamePresenter(this, apiHandler)
        presenter = namePresenter
    }

    override fun onDestroyView() {
        // The view is gone, so the binding is dropped and the text watchers find null from here
        // on.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        registerGoogleAttachListener = null
        // presenter is lateinit, so this assumes onCreate assigned it; it is called after the
        // binding and the host listener are already cleared.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // id of the first required view that could not be found
        var missingViewId = R.id.register_google_btn_next
        // Each lookup records its id first, so when a view is missing the nested ifs fall through
        // with the id of the first absent view, and the throw at the end names it.
        val registerGoogleBtnNext: LoadingButton? =
            ViewBindings.findChildViewById(view, R.id.register_google_btn_next)
        if (registerGoogleBtnNext != null) {
            missingViewId = R.id.register_google_edit_name
            val fragmentRegisterGoogleEditName: TextInputEditText? =
                ViewBindings.findChildViewById(view, R.id.register_google_edit_name)
            if (fragmentRegisterGoogleEditName != null) {
                missingViewId = R.id.register_google_edit_name_input
                val fragmentRegisterGoogleEditNameInput: TextInputLayout? =
                    ViewBindings.findChildViewById(view, R.id.register_google_edit_name_input)
                if (fragmentRegisterGoogleEditNameInput != null) {
                    missingViewId = R.id.register_google_name_progressbar_stage
                    val fragmentRegisterGoogleNameProgressbarStage: ProgressBar? =
                        ViewBindings.findChildViewById(view, R.id.register_google_name_progressbar_stage)
                    if (fragmentRegisterGoogleNameProgressbarStage != null) {
                        // the root view must be a ConstraintLayout
                        view as ConstraintLayout
                        binding = SubmitFormBinding(
                            fragmentRegisterGoogleEditName,
                            fragmentRegisterGoogleEditNameInput,
                            registerGoogleBtnNext
                        )
                        // Token, Google id and name are required, and requireNotNull throws
                        // IllegalArgumentException with the given message when one is missing;
                        // last name, email and thumb may be null.
                        val tokenId = requireNotNull(arguments?.getString("key_register_google_token_id")) { "tokenId not found" }
                        val userIdGoogle = requireNotNull(arguments?.getString("key_register_google_user_id_google")) { "userIdGoogle not found" }
                        val userName = requireNotNull(arguments?.getString("key_register_google_user_name")) { "userName not found" }
                        val userLastName = arguments?.getString("key_register_google_user_lastname", null)
                        val userEmail = arguments?.getString("key_register_google_user_email", null)
                        val userThumb = arguments?.getString("key_register_google_user_thumb", null)

                        val length = userName.length
                        // The prefilled name enables the button only when it has at least 3
                        // characters; for example, a Google name of "Al" leaves the button as the
                        // layout set it until the user edits the text.
                        if (length >= 3) {
                            binding?.submitButton?.setEnabled(true)
                        }
                        // setText runs before any TextWatcher is added, so neither watcher reacts
                        // to the prefill.
                        binding?.inputEditText?.setText(userName)
                        binding?.inputEditText?.requestFocus()
                        binding?.submitButton?.setOnClickListener {
                            val namePresenter = presenter as NamePresenter
                            // The name checked is the current text of the field, not the userName
                            // argument, and that same text is passed on to onNameChecked.
                            val name = binding?.inputEditText?.text.toString()
                            namePresenter.view?.let { nameView ->
                                (nameView as RegisterGoogleNameFragment).setLoading(true)
                            }
                            // The check runs on an io thread, and its result, error and completion
                            // are handled on the main thread; the subscription is added to the
                            // presenter's disposables.
                            val disposable = namePresenter.apiHandler.requestUserName(name)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { result ->
                                        namePresenter.onNameChecked(
                                            result, tokenId, userIdGoogle, name, userLastName, userEmail, userThumb
                                        )
                                    },
                                    { error -> namePresenter.onError(error) },
                                    { namePresenter.onComplete() }
                                )
                            namePresenter.disposables.add(disposable)
                        }
                        binding?.inputEditText?.addTextChangedListener(watcher)
                        // the next button is enabled only while a name is entered
                        binding?.inputEditText?.addTextChangedListener(
                            TxtWatcher {
                                // After any edit the button follows the text length alone: "Al"
                                // enables it and an empty field disables it, so the minimum of 3
                                // applies only to the prefill.
                                val currentBinding = binding
                                currentBinding?.submitButton?.isEnabled =
                                    currentBinding?.inputEditText?.text.toString().length > 0
                            }
                        )
                        // Success returns here, so the throw below is reached only when a view is
                        // missing.
                        return
                    }
                }
            }
        }

        // getResourceName gives the full package-qualified name of the missing id for the error
        // message.
        val missingId = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

}
