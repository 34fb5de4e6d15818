/*
 * Lets the user pick a birthday, formats it as yyyy-MM-dd and passes it to the host activity. The
 * picker's change callback rebinds the Next button, so a click always carries the date currently
 * shown. forwardBirthday sends that date either to the email-flow listener or, when the host is a
 * Google registration activity, to that listener along with six account strings read from the
 * arguments.
 */
package com.cysarex.dating.chat.register.email.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import app.dispatch2.ClickDispatcher
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.register.google.view.RegisterGoogleAttachListener
import java.util.Calendar
import java.util.Locale

/**
 * Birthday step of both registrations (yyyy-MM-dd). In Google registration the account's details
 * come in the arguments and go on with the birthday.
 */
class RegisterBirthdayFragment : Fragment(R.layout.fragment_register_birthday) {

    /**
     * Each listener is set only while the fragment is attached. Both are cleared in onDetach so
     * nothing calls into a detached activity.
     */
    private var fragmentAttachListener: FragmentAttachListener? = null
    private var registerGoogleAttachListener: RegisterGoogleAttachListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The two checks are independent, so a host could fill both listeners; forwardBirthday
        // uses the Google listener whenever it is set.
        if (context is FragmentAttachListener) fragmentAttachListener = context
        if (context is RegisterGoogleAttachListener) registerGoogleAttachListener = context
    }

    override fun onDetach() {
        fragmentAttachListener = null
        registerGoogleAttachListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picker = view.findViewById<DatePicker>(R.id.register_birthday_picker)
        val button = view.findViewById<LoadingButton>(R.id.register_btn_next)
        val today = Calendar.getInstance()
        // Capping the picker at today stops any future date from being chosen.
        picker.maxDate = today.timeInMillis
        // Next always carries the date shown, starting 18 years back.
        picker.init(today.get(Calendar.YEAR) - 18, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)) { p, _, _, _ ->
            bindNext(button, p)
        }
        // The init callback fires only on later changes, so the starting date is bound here by
        // hand.
        bindNext(button, picker)
        button.isEnabled = true
    }

    private fun bindNext(button: LoadingButton, picker: DatePicker) {
        // DatePicker months start at zero, hence the +1. Locale.US keeps the digits ASCII, so
        // month index 0 and day 7 print as 01 and 07.
        val birthday = String.format(Locale.US, "%04d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth)
        button.setOnClickListener(ClickDispatcher(19, this, birthday))
    }

    fun forwardBirthday(birthday: String) {
        val google = registerGoogleAttachListener
        if (google == null) {
            fragmentAttachListener?.onBirthdayChosen(birthday)
            return
        }
        // requireArguments throws if no arguments were set, but RegisterGoogleActivity always sets
        // them. A missing key reads back as null.
        val args = requireArguments()
        google.onRegisterGoogleBirthday(
            args.getString("key_register_google_token_id"),
            args.getString("key_register_google_user_id_google"),
            args.getString("key_register_google_user_name"),
            args.getString("key_register_google_user_lastname"),
            args.getString("key_register_google_user_email"),
            args.getString("key_register_google_user_thumb"),
            birthday
        )
    }

    companion object {
        @JvmStatic
        fun onDateChanged(fragment: RegisterBirthdayFragment, birthday: String) {
            fragment.forwardBirthday(birthday)
        }
    }
}
