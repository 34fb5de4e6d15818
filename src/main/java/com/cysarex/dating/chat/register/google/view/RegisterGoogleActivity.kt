/*
 * Hosts the Google account registration steps and passes the account's six strings from step to
 * step as fragment arguments. The bundle is rebuilt at each step, adding the birthday and then the
 * two gender values as they arrive. All state lives in the arguments, which the fragment manager
 * keeps, so the activity holds no fields and saves nothing itself.
 */
package com.cysarex.dating.chat.register.google.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.dialog.showFragment
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.register.email.view.RegisterBirthdayFragment

/**
 * Registration of an unknown Google account, one step a screen: name, birthday, gender, photo. The
 * account's details come with the intent and go from step to step in the arguments.
 */
class RegisterGoogleActivity : AppCompatActivity(), RegisterGoogleAttachListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        if (savedInstanceState == null) {
            // The name step gets the launching intent's extras, or an empty bundle when there are
            // none.
            showStep(RegisterGoogleNameFragment(), intent.extras ?: Bundle())
        }
    }

    private fun showStep(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        showFragment(R.id.register_fragment, fragment)
    }

    /**
     * These keys must match the ones RegisterBirthdayFragment reads, or the birthday step forwards
     * nulls.
     */
    private fun account(
        tokenId: String?, userIdGoogle: String?, userName: String?, userLastName: String?, userEmail: String?,
        userThumb: String?
    ) = bundleOf(
        "key_register_google_token_id" to tokenId,
        "key_register_google_user_id_google" to userIdGoogle,
        "key_register_google_user_name" to userName,
        "key_register_google_user_lastname" to userLastName,
        "key_register_google_user_email" to userEmail,
        "key_register_google_user_thumb" to userThumb
    )

    override fun onRegisterGoogleName(
        tokenId: String?, userIdGoogle: String?, userName: String?, userLastName: String?, userEmail: String?,
        userThumb: String?
    ) {
        // RegisterBirthdayFragment sees this activity as a RegisterGoogleAttachListener, so it
        // calls onRegisterGoogleBirthday instead of the email flow.
        showStep(RegisterBirthdayFragment(), account(tokenId, userIdGoogle, userName, userLastName, userEmail, userThumb))
    }

    override fun onRegisterGoogleBirthday(
        tokenId: String?, userIdGoogle: String?, userName: String?, userLastName: String?, userEmail: String?,
        userThumb: String?, birthday: String?
    ) {
        val args = account(tokenId, userIdGoogle, userName, userLastName, userEmail, userThumb)
        args.putString("key_register_google_user_birthday", birthday)
        showStep(RegisterGoogleGenderFragment(), args)
    }

    override fun onRegisterGoogleGender(
        tokenId: String?, userIdGoogle: String?, userName: String?, userLastName: String?, userEmail: String?,
        userThumb: String?, birthday: String?, gender: Int, genderSearch: Int
    ) {
        // A fresh bundle is built here, so the next step's arguments hold only what these
        // parameters carry.
        val args = account(tokenId, userIdGoogle, userName, userLastName, userEmail, userThumb)
        args.putString("key_register_google_user_birthday", birthday)
        args.putInt("key_register_google_user_gender", gender)
        args.putInt("key_register_google_user_gender_search", genderSearch)
        showStep(RegisterGoogleUploadImageFragment(), args)
    }

    override fun onBack() {
        finish()
    }
}
