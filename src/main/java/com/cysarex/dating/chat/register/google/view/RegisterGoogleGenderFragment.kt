/*
 * Collects two gender choices for the Google sign-up flow and hands them, together with the
 * sign-up values passed in as fragment arguments, to the hosting activity. onCreate wires a
 * GenderPresenter to this fragment. onViewCreated finds the required views, builds the binding and
 * installs the radio-group and next-button listeners. The next button routes back through the
 * presenter's view to sendGender, which calls the host's listener. The selected codes live in the
 * gender and genderSearch fields, which both radio-group listeners read and write, so a click can
 * send only once both groups have a choice; onDestroy clears that state and detaches the
 * presenter's view, after which a click sends nothing.
 */
package com.cysarex.dating.chat.register.google.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.button.LoadingButton
import connection.handleConnectionType
import contract.RegisterGoogleGenderPresenter
import contract.RegisterGoogleGenderView
import databinding.RegisterGoogleGenderBinding
import app.ui.dialog.showNoInternetDialog
import logging.AppLog
import presenters.GenderPresenter
import services.AppServices

/**
 * Google sign-up step where the user picks their own gender and the gender they are searching for.
 */
class RegisterGoogleGenderFragment : Fragment(R.layout.fragment_register_google_gender),
    RegisterGoogleGenderView {

    /**
     * Set in onAttach only when the host context implements RegisterGoogleAttachListener; while it
     * is null, sendGender does nothing, and onDestroy drops it again.
     */
    private var registerGoogleAttachListener: RegisterGoogleAttachListener? = null

    /**
     * Holds the next button and both radio groups; it exists only between onViewCreated and
     * onDestroyView, so every use goes through a safe call.
     */
    private var binding: RegisterGoogleGenderBinding? = null

    /**
     * Log tag used by both radio-group listeners.
     */
    private val TAG = RegisterGoogleGenderFragment::class.java.simpleName

    // MVP components
    lateinit var presenter: RegisterGoogleGenderPresenter

    /**
     * The user's own gender, null until one is selected.
     */
    private var gender: Int? = null

    /**
     * The gender the user is searching for, null until one is selected.
     */
    private var genderSearch: Int? = null

    /**
     * Delegates any connection change to the shared handleConnectionType helper, with this
     * fragment as the target.
     */
    override fun onConnectionChanged(
        connectionType: ConnectionType,
        code: Int?
    ) {
        handleConnectionType(this, connectionType)
    }

    fun sendGender(
        tokenId: String,
        userGoogleId: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        userThumb: String?,
        birthday: String,
        gender: Int,
        genderSearch: Int
    ) {
        // The call is skipped without notice when no listener is attached, for instance before
        // onAttach or after onDestroy, so the choice is then delivered nowhere.
        registerGoogleAttachListener?.onRegisterGoogleGender(
            tokenId, userGoogleId, userName, userLastName, userEmail, userThumb, birthday, gender, genderSearch
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener is accepted, but leaves the fragment with no
        // way to report the result.
        if (context is RegisterGoogleAttachListener) {
            registerGoogleAttachListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        val appContext = context.applicationContext
        AppServices(appContext, 19)
        Device(context)
        // The presenter gets this fragment as its view before it is stored, because the
        // next-button handler later reaches sendGender through presenter.view and not through this
        // directly.
        val genderPresenter = GenderPresenter()
        genderPresenter.view = this
        presenter = genderPresenter
    }

    override fun onDestroyView() {
        // The view hierarchy is gone at this point, so the binding is dropped; listeners that read
        // binding then see null and skip their work.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the selection, the binding, the host listener and the presenter's view, so a
        // later click reaches nothing; the presenter cast assumes onCreate ran and assigned a
        // GenderPresenter.
        gender = null
        genderSearch = null
        binding = null
        registerGoogleAttachListener = null
        (presenter as GenderPresenter).view = null
        super.onDestroy()
    }

    /**
     * Binds the layout views, reads the sign-up arguments and sets up the gender listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // id of the first required view that could not be found
        var missingViewId = R.id.register_google_age_progressbar_stage
        // Each lookup first records its id in missingViewId, so when a view is absent the code
        // falls out of the nested ifs with the id of that first missing view and throws below; for
        // example, if the progress bar exists but the next button does not, the message names
        // register_google_btn_next.
        val fragmentRegisterGoogleGenderProgressbarStage: ProgressBar? =
            ViewBindings.findChildViewById(view, R.id.register_google_age_progressbar_stage)
        if (fragmentRegisterGoogleGenderProgressbarStage != null) {
            missingViewId = R.id.register_google_btn_next
            val registerGoogleBtnNext: LoadingButton? =
                ViewBindings.findChildViewById(view, R.id.register_google_btn_next)
            if (registerGoogleBtnNext != null) {
                missingViewId = R.id.register_google_gender_radiobutton_men
                val fragmentRegisterGoogleGenderRadiobuttonMen: RadioButton? =
                    ViewBindings.findChildViewById(view, R.id.register_google_gender_radiobutton_men)
                if (fragmentRegisterGoogleGenderRadiobuttonMen != null) {
                    missingViewId = R.id.register_google_gender_radiobutton_men_search
                    val fragmentRegisterGoogleGenderRadiobuttonMenSearch: RadioButton? =
                        ViewBindings.findChildViewById(view, R.id.register_google_gender_radiobutton_men_search)
                    if (fragmentRegisterGoogleGenderRadiobuttonMenSearch != null) {
                        missingViewId = R.id.register_google_gender_radiobutton_women
                        val fragmentRegisterGoogleGenderRadiobuttonWomen: RadioButton? =
                            ViewBindings.findChildViewById(view, R.id.register_google_gender_radiobutton_women)
                        if (fragmentRegisterGoogleGenderRadiobuttonWomen != null) {
                            missingViewId = R.id.register_google_gender_radiobutton_women_search
                            val fragmentRegisterGoogleGenderRadiobuttonWomenSearch: RadioButton? =
                                ViewBindings.findChildViewById(view, R.id.register_google_gender_radiobutton_women_search)
                            if (fragmentRegisterGoogleGenderRadiobuttonWomenSearch != null) {
                                missingViewId = R.id.register_google_gender_radiogroup
                                val fragmentRegisterGoogleGenderRadiogroup: RadioGroup? =
                                    ViewBindings.findChildViewById(view, R.id.register_google_gender_radiogroup)
                                if (fragmentRegisterGoogleGenderRadiogroup != null) {
                                    missingViewId = R.id.register_google_gender_radiogroup_search
                                    val fragmentRegisterGoogleGenderRadiogroupSearch: RadioGroup? =
                                        ViewBindings.findChildViewById(view, R.id.register_google_gender_radiogroup_search)
                                    if (fragmentRegisterGoogleGenderRadiogroupSearch != null) {
                                        // the root view must be a ConstraintLayout
                                        view as ConstraintLayout
                                        // The binding is built before the arguments are read, so
                                        // the listeners below can reach the button and both groups
                                        // through it.
                                        binding = RegisterGoogleGenderBinding(
                                            registerGoogleBtnNext,
                                            fragmentRegisterGoogleGenderRadiogroup,
                                            fragmentRegisterGoogleGenderRadiogroupSearch
                                        )
                                        // The token, Google id and name are required:
                                        // requireNotNull throws IllegalArgumentException with the
                                        // given message when the argument is absent or there are
                                        // no arguments at all, while last name, email and thumb
                                        // may stay null.
                                        val tokenId = requireNotNull(arguments?.getString("key_register_google_token_id")) { "token id not found" }
                                        val userIdGoogle = requireNotNull(arguments?.getString("key_register_google_user_id_google")) { "id google not found" }
                                        val userName = requireNotNull(arguments?.getString("key_register_google_user_name")) { "userName not found" }
                                        val userLastName = arguments?.getString("key_register_google_user_lastname", null)
                                        val userEmail = arguments?.getString("key_register_google_user_email", null)
                                        val userThumb = arguments?.getString("key_register_google_user_thumb", null)
                                        // The birthday is required as well; a missing value makes
                                        // this cast throw.
                                        val userBirthday = arguments?.getString("key_register_google_user_birthday") as String

                                        // gender codes: 4 for men, 2 for women
                                        val registerGoogleGenderListener: (Int) -> Unit = { gender = it }
                                        val genderRadioGroup = binding?.genderGroup
                                        genderRadioGroup?.setOnCheckedChangeListener { _, checkedId ->
                                            AppLog.logger.i(TAG, "gender: $genderSearch")
                                            // The button is enabled before this group's own field
                                            // is set, so each listener tests the other group's
                                            // field: choosing men first finds genderSearch null
                                            // and leaves the button alone, then choosing women in
                                            // the search group finds gender = 4, enables the
                                            // button and sets genderSearch to 2.
                                            if (genderSearch != null) {
                                                binding?.submitButton?.setEnabled(true)
                                            }
                                            // An id other than the two buttons, such as the -1 a
                                            // RadioGroup reports when cleared, leaves the stored
                                            // value unchanged.
                                            if (checkedId == R.id.register_google_gender_radiobutton_men) {
                                                registerGoogleGenderListener(4)
                                            } else if (checkedId == R.id.register_google_gender_radiobutton_women) {
                                                registerGoogleGenderListener(2)
                                            }
                                        }

                                        // Mirrors the listener above for the searched gender,
                                        // using the same codes.
                                        val registerGoogleGenderSearchListener: (Int) -> Unit = { genderSearch = it }
                                        val genderSearchRadioGroup = binding?.genderSearchGroup
                                        genderSearchRadioGroup?.setOnCheckedChangeListener { _, checkedId ->
                                            AppLog.logger.i(TAG, "gender: $gender")
                                            if (gender != null) {
                                                binding?.submitButton?.setEnabled(true)
                                            }
                                            if (checkedId == R.id.register_google_gender_radiobutton_men_search) {
                                                registerGoogleGenderSearchListener(4)
                                            } else if (checkedId == R.id.register_google_gender_radiobutton_women_search) {
                                                registerGoogleGenderSearchListener(2)
                                            }
                                        }

                                        binding?.submitButton?.setOnClickListener {
                                            // A click with either choice missing does nothing, and
                                            // this also covers clicks that arrive through
                                            // onNextClicked before both groups are set.
                                            if (gender != null && genderSearch != null) {
                                                // Without a network only the no-internet dialog is
                                                // shown, with an empty click handler, and both
                                                // stored choices stay as they are for a later try.
                                                if (!Internet.isNetworkAvailable(requireActivity())) {
                                                    activity?.let { currentActivity ->
                                                        showNoInternetDialog(currentActivity) { _, _ -> }
                                                    }
                                                } else {
                                                    // The send goes through the presenter's view, so
                                                    // once onDestroy has cleared that view the click
                                                    // sends nothing; the non-null assertions rely on the
                                                    // null check above.
                                                    val genderPresenter = presenter as GenderPresenter
                                                    val selectedGender = gender!!
                                                    val selectedGenderSearch = genderSearch!!
                                                    genderPresenter.view?.let { genderView ->
                                                        (genderView as RegisterGoogleGenderFragment).sendGender(
                                                            tokenId, userIdGoogle, userName, userLastName, userEmail,
                                                            userThumb, userBirthday, selectedGender, selectedGenderSearch
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                        // Success returns here, so the throw after the nested
                                        // checks is reached only when a view is missing.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the full package-qualified name of the missing id for the error
        // message.
        val missingId = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    companion object {
        /**
         * ProfileStoryClickListener's kind 2: a tap on the next button, whose own listener holds the
         * same sign-up values.
         */
        @JvmStatic
        fun onNextClicked(fragment: RegisterGoogleGenderFragment, vararg values: String?) {
            // performClick runs the listener set in onViewCreated, so the same checks for both
            // choices and for the network apply; without a view the binding is null and nothing
            // happens.
            fragment.binding?.submitButton?.performClick()
        }
    }
}
