/*
 * Runs the Google sign-up step where a profile photo can be attached before the registerGoogle
 * request is sent. onCreate builds the presenter, and onViewCreated binds the views, reads the
 * registration values from the arguments and routes clicks through RegisterGoogleClickListener to
 * openGallery or resetImageSelection. A picked photo is stored in the image and imagePath fields.
 * The next button sends them to sendRegisterRequest, while the cancel button clears them first and
 * sends without a photo. sendRegisterRequest checks connectivity, switches the screen into a
 * loading state, builds a parameter map and runs the request on an IO thread, with results handled
 * by RegisterGoogleCallback on the main thread.
 */
package com.cysarex.dating.chat.register.google.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import bindings.RegisterGoogleUploadImageBinding
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.BitmapFile
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.picker.view.PickerGalleryActivity
import app.common.LocalStorage
import androidx.viewbinding.ViewBindings
import connection.handleConnectionType as handleConnectionChanged
import ext.api.SourceFour
import ext.api.SourceThree
import datasource.DataSourceProvider
import app.di.PresenterDependencies
import app.network.HttpClientHolder
import app.network.ProfileApi
import presentation.RegisterGoogleCallback
import presentation.RegisterGooglePresenter
import services.AppServices
import source.ProfileRequestSource
import source.RequestRetryMapper
import storage.StorageSource
import app.ui.dialog.showNoInternetDialog
import app.ui.dialog.showToast
import app.register.presenter.UploadImageRunnable
import app.worker.WorkerCallbackAdapter
import java.util.HashMap

class RegisterGoogleUploadImageFragment : Fragment(R.layout.fragment_register_google_upload_image), SourceFour {

    /**
     * Assigned in onCreate. sendRegisterRequest and onDestroy cast it to RegisterGooglePresenter,
     * so any other SourceThree implementation would fail there with a ClassCastException.
     */
    lateinit var presenter: SourceThree
    private val TAG = "RegisterGoogleUploadImageFragment"

    /**
     * Photo string produced by BitmapFile.fileToBase64 in the gallery callback and sent as
     * "image". retryRegisterWithoutImage and onDestroy set it back to null.
     */
    private var image: String? = null
    private var imagePath: String? = null
    private var isCamera = false

    /**
     * Holds a value only between onViewCreated and onDestroyView. Every use goes through a safe
     * call, so UI updates made while there is no view do nothing.
     */
    private var binding: RegisterGoogleUploadImageBinding? = null
    private var registerGoogleAttachListener: RegisterGoogleAttachListener? = null
    /**
     * Registered in onViewCreated, so calling openGallery before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var startForGalleryResult: ActivityResultLauncher<Intent>


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the host implements RegisterGoogleAttachListener.
        // Otherwise it stays null and notifyListenerBack does nothing.
        if (context is RegisterGoogleAttachListener) {
            registerGoogleAttachListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // The presenter gets this fragment as its view, plus a DataSourceProvider built on the
        // application context and a Device. sendRegisterRequest later reads these dependencies
        // back through dataSource.store.
        presenter = RegisterGooglePresenter(
            this, DataSourceProvider(
                PresenterDependencies(
                    AppServices(context.applicationContext, 19),
                    Device(
                        context
                    )
                )
            )
        )
    }

    override fun onDestroyView() {
        // Drops the view references so the destroyed view hierarchy is not retained after the view
        // is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        image = null
        imagePath = null
        binding = null
        registerGoogleAttachListener = null
        (presenter as RegisterGooglePresenter).onDestroy()
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each required view is looked up by ID. A missing one throws a NullPointerException
        // naming the resource, through missingViewException.
        val nextButton = ViewBindings.findChildViewById(view, R.id.register_btn_next) as LoadingButton?
            ?: throw missingViewException(view, R.id.register_btn_next)
        val nextCancelButton = ViewBindings.findChildViewById(view, R.id.register_btn_next_cancel) as Button?
            ?: throw missingViewException(view, R.id.register_btn_next_cancel)
        val nextCancelLayout = ViewBindings.findChildViewById(view, R.id.register_fl_next_cancel) as FrameLayout?
            ?: throw missingViewException(view, R.id.register_fl_next_cancel)
        val thumbFrame = ViewBindings.findChildViewById(view, R.id.register_google_upload_image_fl_thumb) as FrameLayout?
            ?: throw missingViewException(view, R.id.register_google_upload_image_fl_thumb)
        val deleteImageView = ViewBindings.findChildViewById(view, R.id.register_google_upload_image_img_delete) as ImageView?
            ?: throw missingViewException(view, R.id.register_google_upload_image_img_delete)
        val thumbImageView = ViewBindings.findChildViewById(view, R.id.register_google_upload_image_img_thumb) as ImageView?
            ?: throw missingViewException(view, R.id.register_google_upload_image_img_thumb)
        val thumbImageButton = ViewBindings.findChildViewById(view, R.id.register_google_upload_image_imgb_thumb) as ImageButton?
            ?: throw missingViewException(view, R.id.register_google_upload_image_imgb_thumb)
        // These three views are only checked for presence; their references are not kept.
        ViewBindings.findChildViewById(view, R.id.register_google_upload_image_progressbar_stage) as ProgressBar?
            ?: throw missingViewException(view, R.id.register_google_upload_image_progressbar_stage)
        ViewBindings.findChildViewById(view, R.id.register_google_upload_image_title) as TextView?
            ?: throw missingViewException(view, R.id.register_google_upload_image_title)
        ViewBindings.findChildViewById(view, R.id.register_google_upload_image_title2) as TextView?
            ?: throw missingViewException(view, R.id.register_google_upload_image_title2)
        val nextCancelProgress = ViewBindings.findChildViewById(view, R.id.register_pb_next_cancel) as ProgressBar?
            ?: throw missingViewException(view, R.id.register_pb_next_cancel)
        // The root view must be a ConstraintLayout
        view as ConstraintLayout
        // The views are passed to the binding's constructor in this order, and the binding is
        // published through the field on the next line.
        val bd = RegisterGoogleUploadImageBinding(
            nextCancelButton, nextCancelLayout, thumbFrame, thumbImageButton,
            deleteImageView, thumbImageView, nextCancelProgress, nextButton
        )
        binding = bd
        // The token, Google ID and user name are mandatory, and a missing one throws
        // IllegalArgumentException. Last name, email and thumb may be null and are then left out
        // of the request map.
        val token = arguments?.getString("key_register_google_token_id") ?: throw IllegalArgumentException("token id not found")
        val idGoogle = arguments?.getString("key_register_google_user_id_google") ?: throw IllegalArgumentException("id google not found")
        val userName = arguments?.getString("key_register_google_user_name") ?: throw IllegalArgumentException("userName not found")
        val lastName = arguments?.getString("key_register_google_user_lastname", null)
        val email = arguments?.getString("key_register_google_user_email", null)
        val thumb = arguments?.getString("key_register_google_user_thumb", null)
        val birthday = arguments?.getString("key_register_google_user_birthday") as String
        // Bundle.getInt returns 0 for a missing key, so these exceptions are reached only when the
        // arguments bundle itself is null.
        val gender = arguments?.getInt("key_register_google_user_gender") ?: throw IllegalArgumentException("gender not found")
        val genderSearch = arguments?.getInt("key_register_google_user_gender_search") ?: throw IllegalArgumentException("genderSearch not found")

        // The picker result is handled only on RESULT_OK. The chosen path comes back in the
        // "key_picker_gallery_return" extra.
        startForGalleryResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val path = data?.getStringExtra("key_picker_gallery_return")
                val uri = Uri.parse(path)
                val bitmapFile = activity?.contentResolver?.let { BitmapFile(it) }
                val bytes = bitmapFile?.fileToBase64(uri)
                // When the file can't be converted, or there is no activity, only a toast is shown
                // and the previous selection and fields stay as they were.
                if (bytes == null) {
                    activity?.showToast(getString(R.string.photo_does_not_have_a_valid_format_choose_another_photo))
                } else {
                    image = bytes
                    imagePath = uri.toString()
                    isCamera = false

                    binding?.deleteImage?.visibility = View.VISIBLE
                    binding?.thumbLayout?.visibility = View.GONE
                    // Clearing the URI first makes ImageView reload even if the same URI is picked
                    // again, since setImageURI with an unchanged URI does not redraw.
                    binding?.thumbImage?.setImageURI(null)
                    binding?.thumbImage?.setImageURI(uri)
                    // A successful pick is the only place in this class that enables the next
                    // button.
                    binding?.nextButton?.isEnabled = true
                }
            }
        }

        // The delete icon clears the selection, and the thumb button opens the picker. Both go
        // through RegisterGoogleClickListener by action code.
        bd.deleteImage?.setOnClickListener(RegisterGoogleClickListener(this, ACTION_RESET_IMAGE))
        bd.thumbButton?.setOnClickListener(RegisterGoogleClickListener(this, ACTION_OPEN_GALLERY))

        // Both buttons capture the argument values read above. Next sends with the current image,
        // and cancel sends without one.
        bd.nextButton.setOnClickListener {
            retryRegisterWithImage(
                token, idGoogle, userName, lastName, email, thumb, birthday, gender, genderSearch
            )
        }
        bd.cancelButton.setOnClickListener {
            retryRegisterWithoutImage(
                token, idGoogle, userName, lastName, email, thumb, birthday, gender, genderSearch
            )
        }
    }

    /**
     * Builds the error with the resource name of the ID, for example its full package:id/name
     * form, so the log names the missing view.
     */
    private fun missingViewException(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

    /**
     * Opens PickerGalleryActivity with type "main". Its result arrives in the launcher callback
     * registered in onViewCreated.
     */
    fun openGallery() {
        val requiredActivity = requireActivity()
        val intent = Intent(requiredActivity, PickerGalleryActivity::class.java)
        intent.putExtra("key_picker_gallery_type", "main")
        startForGalleryResult.launch(intent)
    }

    /**
     * Only the views change: the delete icon hides, the empty thumb shows and next is disabled.
     * The image and imagePath fields keep their values.
     */
    fun resetImageSelection() {
        binding?.deleteImage?.visibility = View.GONE
        binding?.thumbLayout?.visibility = View.VISIBLE
        binding?.thumbImage?.setImageURI(null)
        binding?.nextButton?.isEnabled = false
    }

    /**
     * Forwards the current image and imagePath fields, which hold the last successful gallery pick
     * or null.
     */
    fun retryRegisterWithImage(
        token: String,
        idGoogle: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        thumb: String?,
        birthday: String,
        gender: Int,
        genderSearch: Int
    ) {
        sendRegisterRequest(
            token,
            idGoogle,
            userName,
            userLastName,
            userEmail,
            thumb,
            birthday,
            gender,
            genderSearch,
            image,
            imagePath
        )
    }

    fun retryRegisterWithoutImage(
        token: String,
        idGoogle: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        thumb: String?,
        birthday: String,
        gender: Int,
        genderSearch: Int
    ) {
        // Both fields are cleared before sending, so the request carries no image keys and
        // sendRegisterRequest takes the plain loading path.
        image = null
        imagePath = null
        sendRegisterRequest(
            token,
            idGoogle,
            userName,
            userLastName,
            userEmail,
            thumb,
            birthday,
            gender,
            genderSearch,
            image,
            imagePath
        )
    }

    fun sendRegisterRequest(
        token: String,
        idGoogle: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        thumb: String?,
        birthday: String,
        gender: Int,
        genderSearch: Int,
        image: String?,
        imagePath: String?
    ) {
        val requiredActivity = requireActivity()
        // Without a network, a no-internet dialog is shown whose button calls notifyListenerBack.
        // No loading state is set and no request is made.
        if (!Internet.isNetworkAvailable(requiredActivity)) {
            activity?.showNoInternetDialog { _, _ -> notifyListenerBack() }
            return
        }
        val registerPresenter = presenter as RegisterGooglePresenter
        // With a photo, the next button shows its loading state. Without one, the cancel button is
        // hidden behind the progress bar and the selection is reset.
        if (image != null) {
            (registerPresenter.view as RegisterGoogleUploadImageFragment?)?.setSubmitLoading(true)
        } else {
            (registerPresenter.view as RegisterGoogleUploadImageFragment?)?.setLoading(true)
        }
        val dataSource = registerPresenter.dataSource
        // Both sources are built from the presenter's PresenterDependencies, with appServices cast
        // to LocalStorage and device cast to Device.
        val storageSource = StorageSource((dataSource.store as PresenterDependencies).appServices as LocalStorage)
        val store = dataSource.store as PresenterDependencies
        val profileSource = ProfileRequestSource(store.appServices as LocalStorage, store.device as Device)
        val map = HashMap<String, Any>()
        map["token_id_google"] = token
        map["user_id_google"] = idGoogle
        map["user_name"] = userName
        if (userLastName != null) {
            map["user_lastname"] = userLastName
        }
        if (userEmail != null) {
            map["user_email"] = userEmail
        }
        if (thumb != null) {
            map["user_thumb"] = thumb
        }
        map["user_birthday"] = birthday
        map["user_gender"] = gender
        map["user_gender_search"] = genderSearch
        if (image != null) {
            map["image"] = image
        }
        if (imagePath != null) {
            map["image_path"] = imagePath
        }
        val device = profileSource.device
        // The device details are added only when they are available.
        if (device.collectDeviceInfo() != null) {
            map["user_device"] = device.collectDeviceInfo().toString()
        }
        // The shared Retrofit instance must have been created before registering. If it is null,
        // this throws IllegalStateException before any loading state is undone.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // The response passes through three RequestRetryMapper stages built on profileSource, and
        // then WorkerCallbackAdapter sees each emitted item with the storage source.
        val request = retrofit.create(ProfileApi::class.java).registerGoogle(map)
            .flatMap(RequestRetryMapper(profileSource, 0))
            .onErrorResumeNext(RequestRetryMapper(profileSource, 1))
            .retryWhen(RequestRetryMapper(profileSource, 2))
            .doOnNext(WorkerCallbackAdapter(storageSource, 11))
        // The network work runs on the IO scheduler, and the three callbacks (item, error,
        // completion) run on the main thread so they can touch views.
        val disposable = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RegisterGoogleCallback(registerPresenter, 0),
                RegisterGoogleCallback(registerPresenter, 1),
                UploadImageRunnable(image, registerPresenter, 1)
            )
        // The subscription is kept in the presenter's disposables rather than in the fragment.
        registerPresenter.disposables.add(disposable)
    }

    /**
     * Used for the request with a photo. While loading, cancel, the delete icon and the picker
     * button are unavailable, and they return when loading is false.
     */
    fun setSubmitLoading(loading: Boolean) {
        binding?.nextButton?.setLoading(loading)
        binding?.cancelButton?.isEnabled = !loading
        binding?.deleteImage?.visibility = if (loading) View.GONE else View.VISIBLE
        binding?.thumbButton?.isEnabled = !loading
    }

    /**
     * Used for the request without a photo. It also calls resetImageSelection for both true and
     * false, so the preview is cleared and next stays disabled afterwards.
     */
    fun setLoading(loading: Boolean) {
        binding?.cancelButton?.isEnabled = !loading
        binding?.cancelButton?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding?.progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.thumbButton?.isEnabled = !loading
        resetImageSelection()
    }

    /**
     * Delegates to the shared connection handler with this fragment. retryCount is not used.
     */
    override fun onConnectionChanged(connectionType: ConnectionType, retryCount: Int?) {
        handleConnectionChanged(this, connectionType)
    }

    /**
     * Reached from the no-internet dialog. It asks the host to go back if the host registered as a
     * listener.
     */
    fun notifyListenerBack() {
        registerGoogleAttachListener?.onBack()
    }

    companion object {
        /**
         * Action codes read by RegisterGoogleClickListener. Any value other than
         * ACTION_RESET_IMAGE opens the gallery.
         */
        const val ACTION_RESET_IMAGE = 0
        const val ACTION_OPEN_GALLERY = 1
    }
}
