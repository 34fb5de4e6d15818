/*
 * Drives the verification step that asks for camera permission before submitting. When its view is
 * created it checks that every expected child view exists and wraps the two buttons and the
 * progress indicator in a DualButtonBinding. It then registers itself with the host activity and,
 * if the presenter's config has no media, starts a config request whose results go to the
 * presenter. The continue button runs the camera-permission check, and a permission that is
 * already held or newly granted leads to the listener's onSubmit; the return button finishes the
 * activity. Host references set in onAttach are cleared in onDetach, the binding in onDestroyView
 * and the permission helper in onDestroy.
 */
package com.cysarex.dating.chat.profile.verification.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.util.Files
import com.cysarex.dating.chat.common.util.permission.PermissionCamera
import com.cysarex.dating.chat.common.view.dialog.DialogUserVerificationFailure
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationAttachListener
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationFragmentAttachListener
import app.binding.DualButtonBinding
import presenter.VerificationPresenter
import androidx.viewbinding.ViewBindings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ProfileVerificationFragment : Fragment(R.layout.fragment_profile_verification), ProfileVerificationFragmentAttachListener {

    /**
     * Assigned in onViewCreated; requestCamera and onPermissionsResult both read it, so calling
     * either before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var resultLauncherCamera: ActivityResultLauncher<Array<String>>
    private var profileVerificationAttachListener: ProfileVerificationAttachListener? = null
    private var profileVerificationActivity: ProfileVerificationActivity? = null
    /**
     * Holds view references only between onViewCreated and onDestroyView; every use goes through
     * ?., so callbacks arriving after the view is gone do nothing.
     */
    private var binding: DualButtonBinding? = null
    private var permissionCamera: PermissionCamera? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // missingId always holds the id being looked up next, so if a lookup returns null the
        // exception at the end names the first absent view.
        var missingId = R.id.profile_verification_start_btn_continue
        val continueButton = ViewBindings.findChildViewById(view, R.id.profile_verification_start_btn_continue) as Button?
        if (continueButton != null) {
            missingId = R.id.profile_verification_start_btn_return
            val returnButton = ViewBindings.findChildViewById(view, R.id.profile_verification_start_btn_return) as Button?
            if (returnButton != null) {
                missingId = R.id.profile_verification_start_progressbar
                val progressIndicator =
                    ViewBindings.findChildViewById(view, R.id.profile_verification_start_progressbar) as CircularProgressIndicator?
                if (progressIndicator != null) {
                    missingId = R.id.profile_verification_start_toolbar
                    if ((ViewBindings.findChildViewById(view, R.id.profile_verification_start_toolbar) as MaterialToolbar?) != null) {
                        missingId = R.id.profile_verification_start_txt_min_subtitle
                        if ((ViewBindings.findChildViewById(view, R.id.profile_verification_start_txt_min_subtitle) as TextView?) != null) {
                            missingId = R.id.profile_verification_start_view_title
                            if ((ViewBindings.findChildViewById(view, R.id.profile_verification_start_view_title) as LinearLayout?) != null) {
                                missingId = R.id.profile_verification_start_view_title2
                                if ((ViewBindings.findChildViewById(view, R.id.profile_verification_start_view_title2) as LinearLayout?) != null) {
                                    view as ConstraintLayout
                                    binding = DualButtonBinding(continueButton, returnButton, progressIndicator)

                                    // Hands this fragment to the activity as its
                                    // ProfileVerificationFragmentAttachListener, the interface
                                    // whose setLoading, onRetry and onDismiss are implemented
                                    // below.
                                    profileVerificationActivity?.setFragmentListener(this)

                                    // Fetch the verification config while it has no media yet
                                    val verificationActivity = profileVerificationActivity
                                    if (verificationActivity != null) {
                                        // The cast throws ClassCastException if the activity's
                                        // presenter is of another type.
                                        val config = (verificationActivity.getPresenter() as VerificationPresenter).config
                                        // A null config and a config whose media is null both
                                        // trigger the request.
                                        if (config?.media == null) {
                                            val currentActivity = profileVerificationActivity
                                            if (currentActivity != null) {
                                                val verificationPresenter = currentActivity.getPresenter() as VerificationPresenter
                                                verificationPresenter.view?.setLoading(true)
                                                // The request runs on the IO scheduler, and its
                                                // next, error and complete callbacks reach the
                                                // presenter on the main thread.
                                                val disposable = verificationPresenter.repository.getVerificationConfig()
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                        { verificationPresenter.onConfigLoaded(it) },
                                                        { verificationPresenter.onConfigError(it) },
                                                        { verificationPresenter.onConfigComplete() }
                                                    )
                                                // Added to the presenter's disposables so this
                                                // subscription is disposed together with the
                                                // presenter's others.
                                                verificationPresenter.disposables.add(disposable)
                                            }
                                        }
                                    }

                                    permissionCamera = PermissionCamera(requireActivity(), requireContext())
                                    // Registered while the view is created, before the fragment is
                                    // started; each result arrives as a map from permission name
                                    // to granted flag.
                                    resultLauncherCamera =
                                        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                                            onPermissionsResult(it)
                                        }

                                    binding?.negativeButton?.setOnClickListener { activity?.finish() }
                                    binding?.positiveButton?.setOnClickListener { requestCamera() }
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; for example, if the return button is
        // absent, the message names profile_verification_start_btn_return because missingId was
        // set to it just before its check.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The two checks are independent, so a host of both types fills both fields, and a host of
        // neither type leaves them null and turns every listener call below into a no-op.
        if (context is ProfileVerificationAttachListener) {
            profileVerificationAttachListener = context
        }
        if (context is ProfileVerificationActivity) {
            profileVerificationActivity = context
        }

    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so Files.deleteAllFiles is called with the app
        // name each time this screen returns to the foreground.
        Files.deleteAllFiles(requireActivity(), getString(R.string.app_name))
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment, which can outlive its view, holds no view
        // references after the hierarchy is torn down.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Released and dropped only when the fragment itself is destroyed, not when its view is.
        permissionCamera?.release()
        permissionCamera = null
        super.onDestroy()
    }


    override fun onDetach() {
        super.onDetach()
        profileVerificationActivity = null
        profileVerificationAttachListener = null
    }

    /**
     * true hides both buttons and shows the progress indicator, false does the reverse, and calls
     * made after onDestroyView do nothing.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.negativeButton?.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding?.positiveButton?.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding?.progressIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onRetry() {
        // Shows a cancelable failure dialog whose createDialog callback calls the listener's
        // onSkip.
        DialogUserVerificationFailure(requireActivity()).apply {
            createDialog { profileVerificationAttachListener?.onSkip() }
            setCancelable(true)
        }.show()
    }

    /**
     * Restores the same visibilities as setLoading(false).
     */
    override fun onDismiss() {
        binding?.negativeButton?.visibility = View.VISIBLE
        binding?.positiveButton?.visibility = View.VISIBLE
        binding?.progressIndicator?.visibility = View.GONE
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // PermissionCamera receives the launcher as well as the result map, and onSubmit runs only
        // when its callback reports true.
        permissionCamera?.onPermissionsResult(resultLauncherCamera, permissions) {
            if (it) {
                profileVerificationAttachListener?.onSubmit()
            }
        }
    }

    private fun requestCamera() {
        val ensurePermissionCamera =
            permissionCamera?.ensurePermissionWithCallback(resultLauncherCamera)
        // Only an explicit false stops here; a true result, and the null that comes from an absent
        // permissionCamera, both go on to onSubmit.
        if (ensurePermissionCamera == false) {
            return
        }
        profileVerificationAttachListener?.onSubmit()
    }
}
