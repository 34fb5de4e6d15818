/*
 * Collects two gender choices on a registration step, the user's own and the one searched for, and
 * passes them to the host activity with the name and birthday from the fragment arguments.
 * onViewCreated resolves the required views, fails at once if any is missing, and wires the two
 * radio groups and the next button. Each radio change stores a code in gender or genderSearch and
 * enables the button once the other group already has a value. A click checks both values and
 * network access, then reaches forwardGenderInfo through the presenter's view and the host's
 * FragmentAttachListener. onDestroy clears the stored choices, the listener and the presenter's
 * view reference.
 */
package com.cysarex.dating.chat.register.email.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.binding.GenderBinding
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import contract.GenderPresenter
import contract.GenderView
import app.di.PresenterDependencies
import app.ui.dialog.showNoInternetDialog
import connection.handleConnectionType
import app.register.presenter.GenderPresenterImpl
import services.AppServices
import androidx.viewbinding.ViewBindings

class RegisterGenderFragment: Fragment(R.layout.fragment_register_gender),
    GenderView {

    private val TAG = "RegisterGenderFragment"
    /**
     * Holds the views resolved in initBinding; it is null before onViewCreated and after
     * onDestroyView, so every access goes through a safe call.
     */
    private var binding: GenderBinding? = null

    /**
     * Code for the user's own choice as set through onGenderRadioChecked; null until a radio in
     * the first group is checked.
     */
    private var gender: Int? = null

    /**
     * Code for the searched-for gender from the second group; null until a radio there is checked.
     */
    private var genderSearch: Int? = null

    /**
     * Set in onAttach only when the host context implements FragmentAttachListener; when it
     * doesn't, forwardGenderInfo does nothing.
     */
    private var fragmentAttachListener: FragmentAttachListener? = null

    lateinit var presenter: GenderPresenter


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
        // The presenter is given this fragment as its view, and onNextClicked reads that view
        // back, so forwarding only happens while it is still set.
        presenter = GenderPresenterImpl(this)
    }

    override fun onDestroyView() {
        // The view hierarchy is gone after this point, so later binding?. calls become no-ops
        // instead of touching detached views.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        gender = null
        genderSearch = null
        binding = null
        fragmentAttachListener = null
        (presenter as GenderPresenterImpl).view = null
        super.onDestroy()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBinding(view)
    }

   /**
    * Looks up each required child in turn, updating missingId before every lookup so that the
    * first view not found is named in the NullPointerException at the end; the progress bar is
    * only checked for presence and is not kept.
    */
   private fun initBinding(root: View) {
       // Id of the view being looked up, reported if it is missing
       var missingId = R.id.register_age_progressbar_stage
       if (ViewBindings.findChildViewById(root, R.id.register_age_progressbar_stage) as ProgressBar? != null) {
           missingId = R.id.register_btn_next
           val button = ViewBindings.findChildViewById(root, R.id.register_btn_next) as LoadingButton?
           if (button != null) {
               missingId = R.id.register_gender_radiobutton_men
               if (ViewBindings.findChildViewById(root, R.id.register_gender_radiobutton_men) as RadioButton? != null) {
                   missingId = R.id.register_gender_radiobutton_men_search
                   if (ViewBindings.findChildViewById(root, R.id.register_gender_radiobutton_men_search) as RadioButton? != null) {
                       missingId = R.id.register_gender_radiobutton_women
                       if (ViewBindings.findChildViewById(root, R.id.register_gender_radiobutton_women) as RadioButton? != null) {
                           missingId = R.id.register_gender_radiobutton_women_search
                           if (ViewBindings.findChildViewById(root, R.id.register_gender_radiobutton_women_search) as RadioButton? != null) {
                               missingId = R.id.register_gender_radiogroup
                               val group = ViewBindings.findChildViewById(root, R.id.register_gender_radiogroup) as RadioGroup?
                               if (group != null) {
                                   missingId = R.id.register_gender_radiogroup_search
                                   val groupSearch = ViewBindings.findChildViewById(root, R.id.register_gender_radiogroup_search) as RadioGroup?
                                   if (groupSearch != null) {
                                       // Asserts the root type; a layout whose root is not a
                                       // ConstraintLayout fails here with a ClassCastException.
                                       root as ConstraintLayout
                                       binding = GenderBinding(button, group, groupSearch)
                                       // Both arguments are required; if either is missing,
                                       // IllegalArgumentException is thrown after the binding is
                                       // assigned but before any listener is attached.
                                       val name = arguments?.getString("key_name")?: throw IllegalArgumentException("name not found")
                                       val birthday = arguments?.getString("key_birthday")?: throw IllegalArgumentException("birthday not found")
                                       binding?.apply {
                                           // Each group's listener gets a setter lambda, so the
                                           // checked handler picks the code and the setter decides
                                           // which field receives it.
                                           val genderSetter: (Int) -> Unit = { setGender(it) }
                                           genderGroup.setOnCheckedChangeListener { _, checkedId -> onGenderRadioChecked(genderSetter, checkedId) }
                                           val genderSearchSetter: (Int) -> Unit = { setGenderSearch(it) }
                                           binding?.genderSearchGroup?.setOnCheckedChangeListener { _, checkedId -> onGenderSearchRadioChecked(genderSearchSetter, checkedId) }
                                           // Name and birthday are captured once here, so every
                                           // click forwards the argument values read at view
                                           // creation.
                                           submitButton.setOnClickListener { onNextClicked(name, birthday) }
                                       }
                                       return
                                   }
                               }
                           }
                       }
                   }
               }
           }
       }
       throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    /**
     * Nothing happens while either choice is missing; for example, with gender 4 and genderSearch
     * null the method returns at the first branch.
     */
    fun onNextClicked(name: String, birthday: String) {
        when {
            gender == null || genderSearch == null -> return
            !Internet.isNetworkAvailable(requireActivity()) -> {
                // Without a network the dialog is shown and no data is sent; the choices stay
                // stored, so a later click can try again.
                activity?.showNoInternetDialog(DialogEventCallback(this, 10))
            }
            else -> {
                // The presenter's view is this fragment unless onDestroy cleared it; a null view
                // makes the safe call below skip forwarding.
                val view = (presenter as GenderPresenterImpl).view
                // The !! relies on the null check in the first branch; these locals shadow the
                // fields for the call below.
                val gender = gender!!
                val genderSearch = genderSearch!!
                (view as RegisterGenderFragment?)?.forwardGenderInfo(gender, genderSearch, name, birthday)
            }
        }
    }

    // Gender codes passed on: 4 for men, 2 for women
    fun onGenderSearchRadioChecked(listener: (Int) -> Unit, checkedId: Int) {
        // The button is enabled before the new code is stored, and only if the other group already
        // has a value. For example, checking men in the first group sets gender to 4; checking
        // women here afterwards finds gender set and enables the button.
        if (gender != null) {
            binding?.apply {
                submitButton.isEnabled = true
            }
        }
        // A checkedId that matches neither radio, such as -1 when the group is cleared, leaves
        // genderSearch unchanged.
        when (checkedId) {
            R.id.register_gender_radiobutton_men_search -> listener.invoke(4)
            R.id.register_gender_radiobutton_women_search -> listener.invoke(2)

        }
    }

    /**
     * Mirrors onGenderSearchRadioChecked for the user's own gender: it enables the button if
     * genderSearch is already set, then passes the code for the checked radio to the setter; any
     * other id changes nothing.
     */
    fun onGenderRadioChecked(listener: (Int) -> Unit, checkedId: Int) {
        if (genderSearch != null) {
            binding?.apply {
                submitButton.isEnabled = true
            }
        }
        when (checkedId) {
            R.id.register_gender_radiobutton_men -> listener.invoke(4)
            R.id.register_gender_radiobutton_women -> listener.invoke(2)
        }
    }
    fun setGender(id: Int) {
         gender = id
    }

    fun setGenderSearch(id: Int) {
        genderSearch = id
    }

    /**
     * Hands all four values to the host through onBirthdayEntered; if no listener was attached,
     * they are dropped.
     */
    fun forwardGenderInfo(gender: Int, searchGender: Int, name: String, birthday: String) {
        fragmentAttachListener?.onBirthdayEntered(gender, searchGender, name, birthday)
    }
}
