/*
 * Collects an optional profile photo as the last step of email registration, then submits the
 * registration. A gallery picker returns a URI, which is Base64-encoded and shown as a preview.
 * The encoded image and its URI string stay in fields until Next submits them, or until delete or
 * skip clears them. Submitting first checks the network. It then either uses the current Firebase
 * user or signs in anonymously, and hands the data to the RegisterPresenter built in onCreate. The
 * remaining public methods toggle the loading UI, restart the app or delete the account.
 */
package com.cysarex.dating.chat.register.email.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.BitmapFile
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.cysarex.dating.chat.picker.view.PickerGalleryActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import app.nearby.ApiHandler
import connection.handleConnectionType as updateConnectivityUI
import databinding.RegisterUploadImageBinding
import app.di.PresenterDependencies
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import logging.AppLog
import registercontract.RegisterImageView
import registercontract.RegisterUploadPresenter
import app.register.presenter.RegisterPresenter
import services.AppServices

/**
 * Requires the name, birthday, gender and gender-search arguments, read in onViewCreated. The
 * presenter must be built in onCreate before any submit or onDestroy runs.
 */
class RegisterUploadImageFragment : Fragment(R.layout.fragment_register_upload_image), RegisterImageView {

    private val TAG = "RegisterUploadImageFragment"
    private var binding: RegisterUploadImageBinding? = null
    lateinit var presenter: RegisterUploadPresenter
    /**
     * image holds the Base64 form of the chosen photo, and imagePath holds the same photo's URI
     * string. Both are set together on a successful pick and cleared together by delete and skip.
     */
    private var image: String? = null
    private var imagePath: String? = null
    private var fragmentAttachListener: FragmentAttachListener? = null
    private lateinit var startForGalleryResult: ActivityResultLauncher<Intent>
    /**
     * Set to false whenever a gallery image is accepted, and passed along with each submit.
     */
    private var isCamera: Boolean = false

    /**
     * Hands this fragment and the new connection type to updateConnectivityUI; the connection id
     * is not used.
     */
    override fun onConnectionChanged(connectionType: ConnectionType, connectionId: Int?) {
        updateConnectivityUI(this, connectionType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only if the host implements FragmentAttachListener. Otherwise
        // deleteAccount skips its onBack call.
        if (context is FragmentAttachListener) {
            fragmentAttachListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Builds the chain AppServices and Device, then PresenterDependencies, then ApiHandler,
        // then RegisterPresenter, with this fragment as the presenter's view.
        val context = requireContext()
        val appServices = AppServices(context.applicationContext, 18)
        val device = Device(context)
        val deps = PresenterDependencies(0, 0)
        deps.appServices = appServices
        deps.device = device
        val api = ApiHandler(deps)
        presenter = RegisterPresenter(this, api)
    }

    override fun onDestroyView() {
        // The view can be destroyed while the fragment lives on. After this, every binding?. call
        // in the listeners and loading methods does nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        image = null
        imagePath = null
        binding = null
        fragmentAttachListener = null
        (presenter as RegisterPresenter).onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = RegisterUploadImageBinding.bind(view)

        // If the fragment has no arguments bundle at all, each lookup throws before any listener
        // is attached.
        val name = arguments?.getString("key_name") ?: throw IllegalArgumentException("name not found")
        val birthday = arguments?.getString("key_birthday") ?: throw IllegalArgumentException("birthday not found")
        val gender = arguments?.getInt("key_gender") ?: throw IllegalArgumentException("gender not found")
        val genderSearch = arguments?.getInt("key_gender_search") ?: throw IllegalArgumentException("genderSearch not found")

        // Registered in onViewCreated so the launcher exists before the thumbnail click listener
        // can launch it.
        startForGalleryResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen item as a string extra. If BitmapFile cannot
                // encode it, the result is null, a toast asks for another photo and the previous
                // selection stays.
                val uri = Uri.parse(result.data?.getStringExtra("key_picker_gallery_return"))
                val file = activity?.contentResolver?.let { BitmapFile(it) }
                val encodedImage = if (file != null) BitmapFile.uriToBase64(file, uri!!) else null
                if (encodedImage == null) {
                    activity?.showToast(getString(R.string.photo_does_not_have_a_valid_format_choose_another_photo))
                } else {
                    image = encodedImage
                    imagePath = uri.toString()
                    isCamera = false
                    binding?.registerUploadImageImgDelete?.visibility = View.VISIBLE
                    binding?.registerUploadImageImgbThumb?.visibility = View.GONE
                    // ImageView skips reloading when given the same URI again. Clearing it first
                    // forces the new picture to be drawn even if the same item is picked twice.
                    binding?.registerUploadImageImgThumb?.setImageURI(null)
                    binding?.registerUploadImageImgThumb?.setImageURI(uri)
                    binding?.registerBtnNext?.isEnabled = true
                }
            }
        }

        // Drops the selection and returns the screen to its empty state, which also disables Next.
        binding?.registerUploadImageImgDelete?.setOnClickListener {
            image = null
            imagePath = null
            clearImagePreview()
        }

        binding?.registerUploadImageFlThumb?.setOnClickListener {
            val intent = Intent(requireActivity(), PickerGalleryActivity::class.java)
            intent.putExtra("key_picker_gallery_type", "main")
            startForGalleryResult.launch(intent)
        }

        binding?.registerBtnNext?.setOnClickListener {
            submitRegistrationForm(name, birthday, image, gender, imagePath, genderSearch, isCamera)
        }

        // Skip path: registers without a photo by passing null for both image values, whatever was
        // picked.
        binding?.registerBtnNextCancel?.setOnClickListener {
            image = null
            imagePath = null
            submitRegistrationForm(name, birthday, null, gender, null, genderSearch, isCamera)
        }
    }

    fun submitRegistrationForm(
        name: String,
        birthday: String,
        image: String?,
        gender: Int,
        imagePath: String?,
        genderSearch: Int,
        isCamera: Boolean
    ) {
        val context = requireActivity()
        // With no network, only the no-internet dialog appears and nothing is submitted.
        if (!Internet.isNetworkAvailable(context)) {
            activity?.showNoInternetDialog(DialogEventCallback(this, 11))
        } else {
            val mAuth = FirebaseAuth.getInstance()
            val currentUser = mAuth.currentUser

            AppLog.logger.i(TAG, "currentUser: ${currentUser?.uid}")

            // With an existing Firebase session, the data goes straight to the presenter without
            // changing the loading UI.
            if (currentUser != null) {
                // já logado
                (presenter as RegisterPresenter)
                    .submitRegistration(name, birthday, image, gender, imagePath, genderSearch)
            } else {
                // tenta login anônimo
                if (image != null) setButtonLoading(true) else setLoadingState(true)

                // The anonymous sign-in runs asynchronously. The presenter is called from the
                // completion listener, so the call happens only after a result arrives.
                val signInTask = mAuth.signInAnonymously()

                signInTask.addOnCompleteListener { task ->
                    AppLog.logger.i(TAG, "task: $task")
                    // On success the new session exists and the normal submit is used. On failure
                    // registerUser is called directly, with null for the fifth argument.
                    if (task.isSuccessful) {
                        val user = mAuth.currentUser // após sucesso, o user existe
                        AppLog.logger.i(TAG, "user uid: ${user?.uid}")
                        AppLog.logger.i(TAG, "user: $user")

                        (presenter as RegisterPresenter)
                            .submitRegistration(name, birthday, image, gender, imagePath, genderSearch)
                    } else {
                        (presenter as RegisterPresenter)
                            .registerUser(name, birthday, gender, genderSearch, null, image, imagePath)
                    }
                }
            }
        }
    }

    fun deleteAccount() {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // delete() starts an asynchronous request whose result is not awaited. onBack runs right
        // away, whether or not a user existed.
        if (user != null) {
            user.delete()
        }
        fragmentAttachListener?.onBack()
    }

    /** Registered and signed in: the app starts again from the launcher, now with a session. */
    fun openApp() {
        val intent = Intent(requireActivity(), SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the existing activities, so Back cannot return
        // to the registration screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Used when a photo is being sent. The Next button shows its spinner while skip, delete and
     * the picker are disabled, so the selection cannot change mid-request. Turning loading off
     * shows the delete icon again.
     */
    fun setButtonLoading(loading: Boolean) {
        binding?.registerBtnNext?.setLoading(loading)
        binding?.registerBtnNextCancel?.isEnabled = !loading
        binding?.registerUploadImageImgDelete?.visibility = if (loading) View.GONE else View.VISIBLE
        binding?.registerUploadImageFlThumb?.isEnabled = !loading
    }

    /**
     * Used for the skip path. The skip button is replaced by its progress bar and the picker is
     * disabled. clearImagePreview also runs, so even loading=false leaves the preview empty and
     * Next disabled.
     */
    fun setLoadingState(isLoading: Boolean) {
        binding?.registerBtnNextCancel?.isEnabled = !isLoading
        binding?.registerBtnNextCancel?.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        binding?.registerPbNextCancel?.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding?.registerUploadImageFlThumb?.isEnabled = !isLoading
        clearImagePreview()
    }

    /**
     * Resets only the views; callers clear image and imagePath themselves. Next stays disabled
     * until a valid pick re-enables it.
     */
    fun clearImagePreview() {
        binding?.registerUploadImageImgDelete?.visibility = View.GONE
        binding?.registerUploadImageImgbThumb?.visibility = View.VISIBLE
        binding?.registerUploadImageImgThumb?.setImageURI(null)
        binding?.registerBtnNext?.isEnabled = false
    }

    /**
     * Sends the image and imagePath fields, not arguments, so the photo used is whatever selection
     * the fragment currently holds.
     */
    fun submitRegistrationWithImage(
        gender: Int,
        genderSearch: Int,
        name: String,
        birthday: String,
        s: String?
    ) {
        (presenter as RegisterPresenter)
            .registerUser(name, birthday, gender, genderSearch, s, image, imagePath)
    }
}
