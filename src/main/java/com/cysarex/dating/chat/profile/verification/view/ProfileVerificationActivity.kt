package com.cysarex.dating.chat.profile.verification.view

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.common.ScreenTrackingActivity
import app.contract.ViewModelContract
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.showFragment
import app.verification.ProfileVerificationHandler
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Files
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationAttachListener
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationFragmentAttachListener
import data.ProfileRepository
import presenter.VerificationPresenter
import services.AppServices
import java.io.File
import java.io.FileOutputStream

/**
 * Photo verification: the start step (the user's picture), the camera step (pose and permission),
 * the camera's picture, then the review step that sends it (verification).
 */
class ProfileVerificationActivity : ScreenTrackingActivity(), ProfileVerificationAttachListener, ViewModelContract {

    private lateinit var presenter: VerificationPresenter

    /** The camera's picture, saved to a file for the review step. */
    private val resultLauncherCamera = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) showReview(bitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_verification)
        applyStatusBarTheme()
        val repository = ProfileRepository()
        repository.dataSource = ProfileVerificationHandler(AppServices(applicationContext, 18))
        repository.tag = ProfileRepository::class.java.simpleName
        presenter = VerificationPresenter(this, repository)
        if (savedInstanceState == null) show(ProfileVerificationStartFragment())
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    fun getPresenter(): VerificationPresenter = presenter

    /** The step now shown gets the presenter's loading and result calls. */
    fun setFragmentListener(listener: ProfileVerificationFragmentAttachListener) {
        presenter.view = listener
    }

    private fun show(fragment: Fragment) {
        showFragment(R.id.profile_verification_container, fragment, false)
    }

    private fun showReview(bitmap: Bitmap) {
        val file = File(Files.getStorageDir(this), "VERIFICATION_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val fragment = ProfileVerificationSaveFragment()
        fragment.arguments = Bundle().apply {
            putString(ProfileVerificationSaveFragment.KEY_URL_IMAGE, Uri.fromFile(file).toString())
        }
        show(fragment)
    }

    override fun onVerifyClicked() {
        show(ProfileVerificationFragment())
    }

    /** The camera permission is granted: take the picture. */
    override fun onSubmit() {
        resultLauncherCamera.launch(null)
    }

    /** Back to the camera step for another picture. */
    override fun onSkip() {
        show(ProfileVerificationFragment())
    }

    /** This flow has no code step; a code never arrives. */
    override fun onCodeEntered(code: String?) {
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        DialogConnection.show(this, type, soc) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }
}
