/*
 * Opening verification screen, showing a thumbnail from the presenter and one button that calls
 * the listener's onVerifyClicked. onViewCreated checks that the expected views exist and builds a
 * ButtonIconBinding. It then loads the presenter's getThumb() result into the thumbnail with
 * Glide. Like the camera-permission screen, it calls Files.deleteAllFiles on every resume and
 * drops its host references in onDetach.
 */
package com.cysarex.dating.chat.profile.verification.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.util.Files
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationAttachListener
import app.binding.ButtonIconBinding
import presenter.VerificationPresenter
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ProfileVerificationStartFragment :
    Fragment(R.layout.fragment_profile_verification_start) {

    private var binding: ButtonIconBinding? = null
    private var profileVerificationAttachListener: ProfileVerificationAttachListener? = null
    private var profileVerificationActivity: ProfileVerificationActivity? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // missingId always names the view about to be looked up, so the exception at the end
        // reports the first absent one.
        var missingId = R.id.profile_verification_start_btn_button
        val actionButton = ViewBindings.findChildViewById(view, R.id.profile_verification_start_btn_button) as Button?
        if (actionButton != null) {
            missingId = R.id.profile_verification_start_img_thumb
            val thumbView = ViewBindings.findChildViewById(view, R.id.profile_verification_start_img_thumb) as ImageView?
            if (thumbView != null) {
                missingId = R.id.profile_verification_start_toolbar
                if ((ViewBindings.findChildViewById(view, R.id.profile_verification_start_toolbar) as MaterialToolbar?) != null) {
                    missingId = R.id.profile_verification_start_view_title
                    if ((ViewBindings.findChildViewById(view, R.id.profile_verification_start_view_title) as LinearLayout?) != null) {
                        view as ConstraintLayout
                        binding = ButtonIconBinding(actionButton, thumbView)

                        // When no activity is attached, the model passed to load is null.
                        Glide.with(requireContext())
                            .load(profileVerificationActivity?.let { (it.getPresenter() as VerificationPresenter).getThumb() })
                            // Load events need no handling here
                            .listener(object : RequestListener<Drawable> {
                                // Returning false leaves Glide to apply its own failure handling
                                // to thumbView.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    return false
                                }

                                // Returning false lets Glide set the drawable into thumbView as
                                // usual.
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    return false
                                }
                            }).into(thumbView)
                        // Read through the binding, so the listener is attached to the same button
                        // that was checked above.
                        binding?.actionButton?.setOnClickListener { onStartClicked() }
                        return
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message names the id held in missingId at
        // that point.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Cleared before super so no view is held once the hierarchy is torn down.
        binding = null
        super.onDestroyView()
    }

    fun onStartClicked() {
        profileVerificationAttachListener?.onVerifyClicked()
    }

    override fun onAttach(context: Context) {
        // The two checks are independent; a host that implements neither type leaves both fields
        // null, and tapping the button then does nothing.
        super.onAttach(context)
        if (context is ProfileVerificationAttachListener) {
            profileVerificationAttachListener = context
        }
        if (context is ProfileVerificationActivity) {
            profileVerificationActivity = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the cleanup repeats whenever this screen comes back to the
        // foreground.
        Files.deleteAllFiles(requireActivity(), getString(R.string.app_name))
    }

    override fun onDetach() {
        // Dropping both references stops the fragment from holding the activity after detach.
        super.onDetach()
        profileVerificationAttachListener = null
        profileVerificationActivity = null
    }

}
