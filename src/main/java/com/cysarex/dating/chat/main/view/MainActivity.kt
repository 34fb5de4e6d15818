/*
 * Entry screen. onCreate builds one AppServices and a GoogleLoginPresenter over it, registers the
 * launcher for Google's sign-in activity and wires three buttons. The Google button checks the
 * network, signs out any earlier Google account, then launches sign-in with an ID token and the
 * email requested. The result goes to onGoogleSignInResult, which starts the loading state and
 * passes the account's details to the presenter. gotoRegistration, showRegisterProgress and
 * showLoading are public. The other two buttons open LoginActivity or RegisterEmailActivity.
 */
package com.cysarex.dating.chat.main.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.auth.contract.LoginView
import app.auth.google.GoogleLoginPresenter
import app.data.DataSourceProvider
import app.di.PresenterDependencies
import app.login.LoginDataSource
import app.nearby.ApiHandler
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import app.ui.dialog.signOutOfGoogle
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.login.email.view.LoginActivity
import com.cysarex.dating.chat.register.email.view.RegisterEmailActivity
import com.cysarex.dating.chat.register.google.view.RegisterGoogleActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import logging.AppLog
import services.AppServices

/**
 * The entry screen: sign in with Google (an unknown Google account goes on to Google
 * registration), or go to email sign-in or email registration.
 */
class MainActivity : AppCompatActivity(), LoginView {

    private val TAG = "MainActivity"

    lateinit var presenter: GoogleLoginPresenter

    private lateinit var googleButton: LoadingButton
    private lateinit var loginButton: Button
    private lateinit var registerButton: Button
    private lateinit var googleSignIn: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val services = AppServices(applicationContext, 1)
        presenter = GoogleLoginPresenter(
            this,
            DataSourceProvider(services),
            DataSourceProvider(LoginDataSource(services)),
            services,
            ApiHandler(PresenterDependencies(services, Device(this)))
        )
        // registerForActivityResult must run before the activity is started, so the launcher is
        // registered here once and only launched later from the click handler.
        googleSignIn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGoogleSignInResult(result.data)
        }
        googleButton = findViewById(R.id.main_btn_google)
        loginButton = findViewById(R.id.main_btn_login)
        registerButton = findViewById(R.id.main_btn_register)
        googleButton.isEnabled = true
        googleButton.setOnClickListener { signInWithGoogle() }
        loginButton.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        registerButton.setOnClickListener { startActivity(Intent(this, RegisterEmailActivity::class.java)) }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun signInWithGoogle() {
        if (!Internet.isNetworkAvailable(this)) {
            showNoInternetDialog(DialogEventCallback(this, 5))
            return
        }
        // A previous Google account is dropped so the user can choose again.
        signOutOfGoogle()
        // DEFAULT_SIGN_IN with requestIdToken asks Google for an ID token issued for the client id
        // in the google_client_id string; it arrives as account.idToken.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client_id))
            .requestEmail()
            .build()
        googleSignIn.launch(GoogleSignIn.getClient(this, options).signInIntent)
    }

    private fun onGoogleSignInResult(data: Intent?) {
        try {
            // getResult throws ApiException when sign-in is cancelled or fails, so showLoading and
            // the presenter call are reached only with an account.
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            showLoading(true)
            // A null given name falls back to the display name. The family name, email and photo
            // may be null and are passed as they are.
            presenter.loginWithGoogle(
                account.idToken,
                account.id,
                account.givenName ?: account.displayName,
                account.familyName,
                account.email,
                account.photoUrl?.toString()
            )
        } catch (e: ApiException) {
            // Cancelled or refused by Google: the screen stays as it was.
            AppLog.logger.i(TAG, "Google sign-in failed: ${e.statusCode}")
        }
    }

    /** An unknown Google account: registration starts with the account's details. */
    fun gotoRegistration(
        tokenIdGoogle: String,
        userIdGoogle: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        userThumb: String?
    ) {
        // The account's details travel as string extras under these keys; the last name, email and
        // thumb may be null.
        val intent = Intent(this, RegisterGoogleActivity::class.java)
        intent.putExtra("key_register_google_token_id", tokenIdGoogle)
        intent.putExtra("key_register_google_user_id_google", userIdGoogle)
        intent.putExtra("key_register_google_user_name", userName)
        intent.putExtra("key_register_google_user_lastname", userLastName)
        intent.putExtra("key_register_google_user_email", userEmail)
        intent.putExtra("key_register_google_user_thumb", userThumb)
        startActivity(intent)
    }

    /** The backend's message about the sign-in. */
    fun showRegisterProgress(message: String) {
        showToast(message)
    }

    /**
     * The Google button shows its own loading state rather than being disabled, while the two
     * email buttons are disabled so no second sign-in flow starts meanwhile.
     */
    fun showLoading(loading: Boolean) {
        googleButton.setLoading(loading)
        loginButton.isEnabled = !loading
        registerButton.isEnabled = !loading
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        // Only INTERNET and NETWORK changes show the dialog; other connection types are ignored on
        // this screen.
        if (type == ConnectionType.INTERNET || type == ConnectionType.NETWORK) {
            showNoInternetDialog(DialogEventCallback(this, 5))
        }
    }
}
