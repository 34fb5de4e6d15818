/*
 * Shows the captured verification image and sends it for review. The caller must put the image URI
 * string in the arguments under KEY_URL_IMAGE. onViewCreated loads that image into the thumbnail
 * with Glide, wires the send button to submitImage and wires the repeat button to the listener's
 * onSkip. submitImage reads the file as base64, builds a request map from it and the presenter's
 * config, posts it through ProfileApi and passes the mapped results to the presenter's submit
 * callbacks. The host activity and listener are taken in onAttach and dropped in onDetach.
 */
package com.cysarex.dating.chat.profile.verification.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.schedulers.Schedulers
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.util.BitmapFile
import com.cysarex.dating.chat.common.view.button.LoadingButtonTwo
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationAttachListener
import com.cysarex.dating.chat.profile.verification.view.contract.ProfileVerificationFragmentAttachListener
import app.binding.LoadingActionBinding
import app.network.HttpClientHolder
import app.network.ProfileApi
import presenter.VerificationPresenter
import app.verification.ProfileVerificationHandler
import app.verification.VerificationMapper
import app.common.AppResponse
import io.reactivex.rxjava3.core.Observable
import app.session.SessionContext
import app.ui.dialog.showToast
import androidx.viewbinding.ViewBindings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.bumptech.glide.Glide

class ProfileVerificationSaveFragment :
    Fragment(R.layout.fragment_profile_verification_save),
    ProfileVerificationFragmentAttachListener {

    private var profileVerificationAttachListener: ProfileVerificationAttachListener? = null
    private var profileVerificationActivity: ProfileVerificationActivity? = null

    private var binding: LoadingActionBinding? = null

    private val TAG = "ProfileVerificationSaveFragment"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracks the view being checked, so the exception at the end names the first missing view.
        var missingId = R.id.profile_verification_save_btn_repeat
        val repeatButton = ViewBindings.findChildViewById(view, R.id.profile_verification_save_btn_repeat) as Button?
        if (repeatButton != null) {
            missingId = R.id.profile_verification_save_btn_send
            val sendButton = ViewBindings.findChildViewById(view, R.id.profile_verification_save_btn_send) as LoadingButtonTwo?
            if (sendButton != null) {
                missingId = R.id.profile_verification_save_img_thumb
                val thumbView = ViewBindings.findChildViewById(view, R.id.profile_verification_save_img_thumb) as ImageView?
                if (thumbView != null) {
                    missingId = R.id.profile_verification_save_view_title
                    if ((ViewBindings.findChildViewById(view, R.id.profile_verification_save_view_title) as LinearLayout?) != null) {
                        view as ConstraintLayout
                        binding = LoadingActionBinding(repeatButton, sendButton, thumbView)

                        // Throws when the argument is absent, so this screen can only be built
                        // after the caller supplies the image URI.
                        val urlImage = arguments?.getString(KEY_URL_IMAGE) ?: throw IllegalArgumentException("url image not found")
                        profileVerificationActivity?.setFragmentListener(this)

                        binding?.iconView?.let {
                            Glide.with(requireContext())
                                .load(urlImage).into(it)
                        }

                        // Going back here is not a retake inside this fragment: the repeat button
                        // ends in the listener's onSkip through onSubmitFinished.
                        binding?.cancelButton?.setOnClickListener { onSubmitFinished() }

                        // Enabled afresh each time the view is created.
                        binding?.loadingButton?.isEnabled = true

                        binding?.loadingButton?.setOnClickListener {
                            submitImage(urlImage)
                        }
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Both early failures, a missing content resolver because no activity is attached and a null
     * base64 result, show the same toast and call onSkip instead of sending.
     */
    private fun submitImage(urlImage: String) {
        val contentResolver = activity?.contentResolver
        val bitmapFile = if (contentResolver != null) BitmapFile(contentResolver) else null
        if (bitmapFile == null) {
            activity?.showToast("Error submitting your verification. Please try again.")
            profileVerificationAttachListener?.onSkip()
        } else {
            // The argument string is parsed back into a Uri for BitmapFile to read.
            val urlImageFileBase64 = bitmapFile.fileToBase64(Uri.parse(urlImage))
            if (urlImageFileBase64 == null) {
                activity?.showToast("Error submitting your verification. Please try again.")
                profileVerificationAttachListener?.onSkip()
            } else {
                val verificationActivity = profileVerificationActivity
                // Without an attached activity nothing is sent and no message is shown.
                if (verificationActivity != null) {
                    val verificationPresenter = verificationActivity.getPresenter() as VerificationPresenter
                    verificationPresenter.view?.setLoading(true)
                    // Falls back to default values for id and type when the presenter has no
                    // config yet.
                    val id = verificationPresenter.config?.id ?: ""
                    val type = verificationPresenter.config?.type ?: 0
                    val repository = verificationPresenter.repository
                    // Throws ClassCastException if the repository's source is not a
                    // SessionContext; its context builds the handler that supplies the user id,
                    // the mappers' input and the retry logic.
                    val session = repository.source as SessionContext
                    val remoteSource = ProfileVerificationHandler(session.context)

                    // The request body holds user_id from the handler's local cache, the config id
                    // and type, and the base64 image under media.
                    val map = HashMap<String, Any>()
                    map["user_id"] = remoteSource.profileVerificationCacheLocal.userId
                    map["id"] = id
                    map["media"] = urlImageFileBase64
                    map["type"] = type

                    // Throws if the shared Retrofit instance was never set.
                    val retrofit = HttpClientHolder.retrofit
                        ?: throw IllegalStateException("HTTPClient is not initialized")
                    // Successful responses pass through a VerificationMapper built with 1, and
                    // errors through one built with 2, each returning an Observable; retryWhen
                    // hands the error stream to the handler's transform, which decides whether the
                    // request is resubscribed.
                    val observable = retrofit.create(ProfileApi::class.java).submitVerification(map)
                        .flatMap { VerificationMapper(remoteSource, 1).apply(it) as Observable<AppResponse> }
                        .onErrorResumeNext { VerificationMapper(remoteSource, 2).apply(it) as Observable<AppResponse> }
                        .retryWhen { remoteSource.transform(it) }
                    // Network work runs on IO, while success, error and completion reach the
                    // presenter on the main thread; the disposable joins the presenter's set.
                    val disposable = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { verificationPresenter.onSubmitSuccess(it) },
                            { verificationPresenter.onSubmitError(it) },
                            { verificationPresenter.onSubmitComplete() }
                        )
                    verificationPresenter.disposables.add(disposable)
                }
            }
        }
    }

    fun onSubmitFinished() {
        profileVerificationAttachListener?.onSkip()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProfileVerificationAttachListener) {
            profileVerificationAttachListener = context
        }
        if (context is ProfileVerificationActivity) {
            profileVerificationActivity = context
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        profileVerificationActivity = null
        profileVerificationAttachListener = null
    }

    /**
     * Shows loading on the send button itself rather than by swapping view visibilities.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingButton?.setLoading(isLoading)
    }

    override fun onRetry() {
    }

    /**
     * Dismissal here closes the whole activity, whereas the camera-permission screen only restores
     * its buttons.
     */
    override fun onDismiss() {
        activity?.finish()
    }

    companion object {
        /**
         * Argument key for the image URI string read in onViewCreated.
         */
        const val KEY_URL_IMAGE = "key_url_image"

        /** ClickDispatcher's action 18: sends [urlImage] for review. */
        @JvmStatic
        fun submitImage(fragment: ProfileVerificationSaveFragment, urlImage: String) = fragment.submitImage(urlImage)
    }
}
