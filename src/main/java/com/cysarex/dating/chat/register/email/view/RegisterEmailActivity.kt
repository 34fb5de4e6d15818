/*
 * Hosts the email registration steps in one container and collects their values. Email, password
 * and name are kept as fields and saved across recreation, while the birthday and genders travel
 * only in the next step's arguments. Each step's callback stores what it needs and opens the next
 * step, ending with the photo step, which receives all six values.
 */
package com.cysarex.dating.chat.register.email.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.dialog.showFragment
import com.cysarex.dating.chat.R

/**
 * Registration by email, one step a screen: email, password, name, birthday, gender, photo. Each
 * step hands its value here and the next step opens; Back returns to the step before.
 */
class RegisterEmailActivity : AppCompatActivity(), FragmentAttachListener {

    private var email: String? = null
    private var password: String? = null
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // After recreation the fragment manager restores the current step itself. So only the
        // first creation shows the email step, and later creations restore the fields instead.
        if (savedInstanceState == null) {
            showStep(RegisterEmailFragment())
        } else {
            email = savedInstanceState.getString("key_email")
            password = savedInstanceState.getString("key_password")
            name = savedInstanceState.getString("key_name")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_email", email)
        outState.putString("key_password", password)
        outState.putString("key_name", name)
    }

    private fun showStep(fragment: Fragment) {
        showFragment(R.id.register_fragment, fragment)
    }

    override fun onEmailChecked(email: String) {
        this.email = email
        showStep(RegisterPasswordFragment().apply { arguments = bundleOf("key_email" to email) })
    }

    override fun onCredentialsEntered(email: String, password: String) {
        this.password = password
        showStep(RegisterNameFragment())
    }

    /** The name step hands its name here. */
    override fun onEmailEntered(name: String) {
        this.name = name
        showStep(RegisterBirthdayFragment())
    }

    override fun onBirthdayChosen(birthday: String) {
        showStep(RegisterGenderFragment().apply {
            arguments = bundleOf("key_name" to name, "key_birthday" to birthday)
        })
    }

    /** The gender step hands both genders with the name and birthday. */
    override fun onBirthdayEntered(gender: Int, genderSearch: Int, name: String, birthday: String) {
        showStep(RegisterUploadImageFragment().apply {
            // Email and password come from the fields rather than from the gender step, so the
            // earlier steps must have set them.
            arguments = bundleOf(
                "key_name" to name,
                "key_birthday" to birthday,
                "key_gender" to gender,
                "key_gender_search" to genderSearch,
                "key_email" to email,
                "key_password" to password
            )
        })
    }

    override fun onBack() {
        // Finishing here closes the whole registration from whichever step is showing.
        finish()
    }
}
