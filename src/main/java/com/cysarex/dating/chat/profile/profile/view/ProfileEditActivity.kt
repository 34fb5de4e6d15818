/*
 * Lets the signed-in user change their own profile, with taps and results passing through small
 * numbered listener and callback objects that call back into this activity's public methods and
 * companion functions. The header rows open bottom sheets for name, place and birthday, or the
 * field editor for about-me and each profile field. Photo slots open a sheet offering gallery,
 * camera or delete; the tapped slot is kept in photoPosition and photoMain until the picker or
 * camera answers, and then uploadUri hands the image as base64 to the presenter. Profile loading,
 * photo deletion and the birthday are Retrofit RxJava chains built here, run on the io scheduler,
 * observed on the main thread and added to presenter.disposables. Each change that succeeds sets
 * edited, and finish reads that flag.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenTrackingActivity
import app.contract.ScreenContract
import app.dispatch2.ClickDispatcher
import app.installation.InstallationStore
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.profile.ProfileEditCallback as ProfileRequestCallback
import app.profile.ProfileEditHideTask
import app.profile.ProfileUploadPresenter
import app.remote2.ProfileResultMapper
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.showConfirmDialog
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Location
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.util.BitmapFile
import com.cysarex.dating.chat.common.util.Files
import com.cysarex.dating.chat.common.util.LocationFormatter
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.common.util.permission.PermissionCamera
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.picker.view.PickerGalleryActivity
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileEditInfoAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileEditPhotoAdapter
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileLocationAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import notification.ConfigProvider
import services.AppServices
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Edits the signed-in user's profile: photos (upload, replace, delete), name, place, birthday,
 * about-me and each profile field (through ProfileEditModifyActivity). Returns RESULT_OK with
 * KEY_PROFILE_INTENT_PROFILE_EDIT once something was saved.
 */
class ProfileEditActivity : ScreenTrackingActivity(), ScreenContract {

    /**
     * Tells onProfileEditSave whether the tapped slot held the main photo, though that function
     * also treats slot 0 as main whatever this value is.
     */
    enum class ProfileEditEnum { PHOTO_MAIN, PHOTO }

    /**
     * Assigned in onCreate and public because companion functions such as handleDateSet use it;
     * reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ProfileUploadPresenter

    private lateinit var progressBar: ProgressBar
    private lateinit var uploadProgress: ProgressBar
    private lateinit var txtName: TextView
    private lateinit var txtLocation: TextView
    private lateinit var txtAboutMe: TextView
    private lateinit var rvPhotos: RecyclerView
    private lateinit var rvInfo: RecyclerView
    /**
     * A var because setUserPhotos swaps in a new adapter on every profile load; this first
     * instance only shows until that happens.
     */
    private var photoAdapter = ProfileEditPhotoAdapter(ProfileEditDualCallback(this, 1))
    /**
     * Replaced in setProfileFields on each load, so updateProfileField always writes into the
     * adapter that is currently attached.
     */
    private var infoAdapter = ProfileEditInfoAdapter<Profile>(ProfileEditCallback(this, 1))
    /**
     * Built again for each set of place results in setLocations.
     */
    private var locationAdapter: ProfileLocationAdapter? = null
    /**
     * The last bottom sheet shown, whether photo, name/place or birthday. Other methods find views
     * inside it (the loading button, the delete tag, the place list) and dismiss it once a change
     * succeeds, so opening a new sheet replaces this reference.
     */
    private var sheetDialog: BottomSheetDialog? = null
    /**
     * Nullable so that onDestroy can release it.
     */
    private var permissionCamera: PermissionCamera? = null
    /**
     * userName and userAge are cached by setUserInfo so setUserName can rebuild the name-and-age
     * header and the name sheet can start with the current name.
     */
    private var userName: String? = null
    private var userAge = 0

    /** The photo slot the picker or camera fills, and whether it is the main one. */
    private var photoPosition = 0
    /**
     * Set by handlePhotoClick and then by onProfileEditSave; read when the picker or camera result
     * comes back, so it must still describe the tapped slot at that point.
     */
    private var photoMain = false
    /**
     * Set by every method that saves a change and read only in finish.
     */
    private var edited = false

    /**
     * Launchers are registered as property initializers, so registration runs while the activity
     * is being constructed, before it starts, which registerForActivityResult requires. The number
     * given to ProfileEditResultCallback picks the result handler.
     */
    private val resultLauncherPicker =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ProfileEditResultCallback(this, 0))
    private val resultLauncherCamera =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ProfileEditResultCallback(this, 1))
    private val resultLauncherMainPhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ProfileEditResultCallback(this, 2))
    private val resultLauncherModify =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ProfileEditResultCallback(this, 3))
    /**
     * The lambda can use resultLauncherPermission itself because it only runs after the property
     * has been assigned. PermissionCamera receives the grant map and may answer through
     * ProfileEditCallback kind 0.
     */
    private val resultLauncherPermission: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            permissionCamera?.onPermissionsResult(resultLauncherPermission, result) { ProfileEditCallback(this, 0).invoke(it) }
        }

    /**
     * Views are found before the adapters are attached, and the presenter is built before
     * loadProfile, which reads presenter.repository.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        applyStatusBarTheme()
        setSupportActionBar(findViewById(R.id.profile_edit_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.edit_profile)
        progressBar = findViewById(R.id.profile_edit_progressbar)
        uploadProgress = findViewById(R.id.profile_edit_upload_progress)
        txtName = findViewById(R.id.profile_edit_txt_name)
        txtLocation = findViewById(R.id.profile_edit_txt_location)
        txtAboutMe = findViewById(R.id.profile_edit_txt_about_me)
        rvPhotos = findViewById(R.id.profile_edit_rv_photos)
        rvInfo = findViewById(R.id.profile_edit_rv_info)
        // Three columns, so the six photo slots made by setUserPhotos fill two rows.
        rvPhotos.layoutManager = GridLayoutManager(this, 3)
        rvInfo.layoutManager = LinearLayoutManager(this)
        rvPhotos.adapter = photoAdapter
        rvInfo.adapter = infoAdapter
        findViewById<View>(R.id.profile_edit_view_name).setOnClickListener(ProfileEditClickListener(this, 0))
        findViewById<View>(R.id.profile_edit_view_location).setOnClickListener(ProfileEditClickListener(this, 1))
        findViewById<View>(R.id.profile_edit_view_birthday).setOnClickListener(ProfileEditClickListener(this, 2))
        findViewById<View>(R.id.profile_edit_view_about_me).setOnClickListener(ProfileEditClickListener(this, 3))
        permissionCamera = PermissionCamera(this, this)
        presenter = ProfileUploadPresenter(
            this, InstallationStore(ConfigProvider(AppServices(applicationContext, 12), 3))
        )
        // The callback is always enabled, so system back never finishes directly and always goes
        // through the main-photo check in onExit.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onExit()
        })
        // Runs last, once the presenter and all views exist.
        loadProfile()
    }

    /**
     * The toolbar Up arrow goes through onExit as well, so both ways out get the same check.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onExit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The open sheet is dismissed first so no window is left attached to a destroyed activity, and
     * the presenter is shut down before super.onDestroy.
     */
    override fun onDestroy() {
        sheetDialog?.dismiss()
        permissionCamera?.release()
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Choosing cancel in the connection dialog closes the screen.
     */
    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        DialogConnection.show(this, type, soc) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }

    /** The user, profile and photos from profile/get (ProfileResultMapper 6). */
    private fun loadProfile() {
        // The spinner is turned on here; turning it off is left to the subscriber objects.
        showLoading(true)
        // This cast throws ClassCastException if the repository's content is not a ConfigProvider.
        val fetcher = (presenter.repository.content as ConfigProvider).profileFetcher()
        val params = HashMap<String, Any?>()
        params["user_id"] = fetcher.profileCacheLocal.userId
        // With no Retrofit instance this throws on the main thread instead of reporting through
        // the error callback.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // flatMap maps each response, onErrorResumeNext swaps an error for mapper 7's stream, and
        // retryWhen lets mapper 8 decide on resubscribing. The work runs on io and is observed on
        // main, so the next, error and complete handlers can touch views.
        val disposable = retrofit.create(ProfileApi::class.java).getProfile(params)
            .flatMap(ProfileResultMapper(fetcher, 6))
            .onErrorResumeNext(ProfileResultMapper(fetcher, 7))
            .retryWhen(ProfileResultMapper(fetcher, 8))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ProfileRequestCallback(presenter, 3),
                ProfileRequestCallback(presenter, 2),
                ProfileEditHideTask(presenter, 0)
            )
        // Adding the disposable to presenter.disposables ties the request to the presenter rather
        // than to a field here.
        presenter.disposables.add(disposable)
    }

    /** Leaving without a main photo asks first; the dialog's answer goes to ProfileEditDualCallback. */
    private fun onExit() {
        // With a main photo the screen closes; otherwise the confirm dialog asks, and its answer
        // reaches ProfileEditDualCallback kind 0.
        if (photoAdapter.isMainPhotoSet()) {
            finish()
        } else {
            showConfirmDialog(
                getString(R.string.add_a_profile_picture),
                getString(R.string.profile_without_photo_message),
                true,
                getString(R.string.add_photo),
                getString(R.string.exit),
                ProfileEditDualCallback(this, 0)
            )
        }
    }

    /**
     * Overridden so every way out (back, Up, dialog, connection cancel) sets the result. setResult
     * has to come before super.finish to reach the caller.
     */
    override fun finish() {
        if (edited) {
            setResult(Activity.RESULT_OK, Intent().putExtra(ProfileFragment.KEY_PROFILE_INTENT_PROFILE_EDIT, true))
        }
        super.finish()
    }

    /**
     * Opens the gallery picker in "main" mode; its result comes back through the main-photo
     * launcher instead of the ordinary picker launcher.
     */
    fun handleConfirm() {
        val intent = Intent(this, PickerGalleryActivity::class.java)
        intent.putExtra("key_picker_gallery_type", "main")
        resultLauncherMainPhoto.launch(intent)
    }

    /**
     * This also sets the loading state of the name/place sheet's button. On the photo or birthday
     * sheets findViewById returns null and nothing happens.
     */
    fun showLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        sheetDialog?.findViewById<LoadingButton>(R.id.sheet_profile_edit_input_btn)?.setLoading(isLoading)
    }

    /**
     * Passing false also hides the upload bar; passing true leaves the upload bar as it is.
     */
    fun showProgress(isLoading: Boolean) {
        showLoading(isLoading)
        if (!isLoading) uploadProgress.visibility = View.GONE
    }

    /**
     * This overload makes the upload bar visible and sets its value.
     */
    fun showProgress(progress: Int) {
        uploadProgress.visibility = View.VISIBLE
        uploadProgress.progress = progress
    }

    /**
     * The bar is hidden once progress reaches 100 or more: 100 hides it, 99 leaves it showing.
     * This never makes the bar visible; showProgress(Int) must do that first.
     */
    fun setUploadProgress(progress: Int) {
        uploadProgress.progress = progress
        if (progress >= 100) uploadProgress.visibility = View.GONE
    }

    /**
     * Fills the header from the loaded profile and, unlike setUserName and setLocation, does not
     * set edited.
     */
    fun setUserInfo(age: Int, name: String?, city: String?, state: String?, country: String?) {
        userName = name
        userAge = age
        txtName.text = getString(R.string.name_and_age, name, age)
        LocationFormatter.setLocationText(txtLocation, city, state, country)
    }

    /** The new name, once profile/name accepted it (ResponseDispatcher 15). */
    fun setUserName(name: String) {
        userName = name
        edited = true
        txtName.text = getString(R.string.name_and_age, name, userAge)
        sheetDialog?.dismiss()
    }

    /**
     * Marks the profile edited and closes the place sheet the new place was chosen from.
     */
    fun setLocation(city: String?, state: String?, country: String?) {
        edited = true
        LocationFormatter.setLocationText(txtLocation, city, state, country)
        sheetDialog?.dismiss()
    }

    /** The places found for the typed text (profile/place); a tap saves one through ClickDispatcher 14. */
    fun setLocations(locations: List<Location>) {
        // Returns when no sheet is open or the current sheet has no list, for example because the
        // user closed it. Each call builds a new adapter, so earlier results are replaced instead
        // of added to.
        val list = sheetDialog?.findViewById<RecyclerView>(R.id.sheet_profile_edit_input_rv) ?: return
        locationAdapter = ProfileLocationAdapter(ProfileEditCallback(this, 3))
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = locationAdapter
        list.visibility = View.VISIBLE
        locationAdapter?.addItems(locations)
    }

    /**
     * The raw value goes in the tag. When it is null the view shows the add-information prompt but
     * the tag stays null, so onFourthOptionClick gives the editor null rather than the prompt
     * text.
     */
    fun setAboutMe(aboutMe: String?) {
        txtAboutMe.text = aboutMe ?: getString(R.string.add_information)
        txtAboutMe.tag = aboutMe
    }

    fun updateAboutMe(aboutMe: String) {
        edited = true
        setAboutMe(aboutMe)
    }

    /**
     * A fresh adapter is built on each load, so the clicked position of the old one is not kept.
     */
    fun setProfileFields(fields: List<Profile>) {
        infoAdapter = ProfileEditInfoAdapter(ProfileEditCallback(this, 1))
        rvInfo.adapter = infoAdapter
        infoAdapter.addItems(fields)
    }

    /**
     * Writes the edited field over the row at the current adapter's positionClick.
     */
    fun updateProfileField(profile: Profile) {
        edited = true
        infoAdapter.updateItem(infoAdapter.positionClick, profile)
    }

    /** Six slots, the first for the main photo, filled from the user's photos. */
    fun setUserPhotos(photos: ArrayList<Photo>) {
        photoAdapter = ProfileEditPhotoAdapter(ProfileEditDualCallback(this, 1))
        rvPhotos.adapter = photoAdapter
        // Slot 0 is a placeholder with photoMain = 1, so it counts as the main slot even while
        // empty; rearrangePhotos then places the real photos into the six slots.
        photoAdapter.addItems(List(6) { if (it == 0) Photo(photoMain = 1) else Photo() })
        photoAdapter.rearrangePhotos(photos)
    }

    /**
     * Rearranges photos into the existing slots without building a new adapter.
     */
    fun setPhotosList(photos: ArrayList<Photo>) {
        photoAdapter.rearrangePhotos(photos)
    }

    /**
     * The slot is cleared before the new photo is placed, so nothing from the previous photo
     * remains.
     */
    fun updatePhoto(index: Int, photo: Photo) {
        edited = true
        photoAdapter.resetPhoto(index)
        photoAdapter.placePhoto(index, photo)
    }

    /**
     * Marks the profile edited and then reloads all of it from the server.
     */
    fun refreshProfile() {
        edited = true
        loadProfile()
    }

    /**
     * A null position becomes 0, which onProfileEditSave then treats as the main slot. photoMain
     * here reflects the tapped photo only and is worked out again there.
     */
    fun handlePhotoClick(photo: Photo?, position: Int?) {
        photoPosition = position ?: 0
        photoMain = photo?.photoMain == 1
        val type = if (photoMain) ProfileEditEnum.PHOTO_MAIN else ProfileEditEnum.PHOTO
        val sheet = BottomSheetDialog(this, R.style.Theme_Livepapo_BottomSheetDialogTheme)
        sheet.setContentView(R.layout.sheet_profile_edit_photo)
        // Each option gets this closure so onProfileEditSave can close the sheet after acting.
        val dismiss = { sheet.dismiss() }
        sheet.findViewById<View>(R.id.sheet_profile_edit_photo_gallery)
            ?.setOnClickListener { ProfileEditSaveListener(this, type).invoke(true, false, false, dismiss) }
        sheet.findViewById<View>(R.id.sheet_profile_edit_photo_camera)
            ?.setOnClickListener { ProfileEditSaveListener(this, type).invoke(false, true, false, dismiss) }
        sheet.findViewById<View>(R.id.sheet_profile_edit_photo_delete)?.apply {
            // Only a stored photo can be deleted.
            visibility = if (photo?.photoId != null) View.VISIBLE else View.GONE
            // The photo id travels in the tag; the delete branch of onProfileEditSave reads it
            // back through activity.sheetDialog.
            tag = photo?.photoId
            setOnClickListener { ProfileEditSaveListener(this@ProfileEditActivity, type).invoke(false, false, true, dismiss) }
        }
        // sheetDialog is set before show because the delete branch finds the tag through this
        // field, not through the local variable.
        sheetDialog = sheet
        sheet.show()
    }

    /** A tapped profile field opens its editor. */
    fun bindProfile(profile: Profile) {
        // The Profile goes to the editor as an extra, and the edited result comes back through
        // resultLauncherModify.
        val intent = Intent(this, ProfileEditModifyActivity::class.java)
        intent.putExtra("key_profile_edit_modify", profile)
        resultLauncherModify.launch(intent)
    }

    /**
     * A null or false grant does nothing; only true opens the system camera.
     */
    fun handleBooleanResult(granted: Boolean?) {
        if (granted == true) resultLauncherCamera.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    /**
     * Uploads the picked uri into the slot saved by the last photo sheet, using photoPosition and
     * photoMain as they stand now.
     */
    fun handlePickerResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("key_picker_gallery_return")?.let { uploadUri(Uri.parse(it), photoPosition, photoMain) }
        }
    }

    fun handleEditorResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) handleIntentResult(result.data)
    }

    /**
     * Always uploads into slot 0 as the main photo, whichever slot was last tapped.
     */
    fun handleRequestResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("key_picker_gallery_return")?.let { uploadUri(Uri.parse(it), 0, true) }
        }
    }

    /** The camera's picture: saved to a file, then uploaded like a picked one. */
    fun handleIntentResult(intent: Intent?) {
        // With no EXTRA_OUTPUT given, ACTION_IMAGE_CAPTURE returns only a small bitmap in the
        // "data" extra; if it is missing, the method stops here.
        @Suppress("DEPRECATION")
        val bitmap = intent?.extras?.get("data") as Bitmap? ?: return
        // The file name carries the current time in milliseconds so that each capture gets its own
        // file in the app storage directory.
        val file = File(Files.getStorageDir(this), "PROFILE_" + System.currentTimeMillis() + ".jpg")
        // The bitmap is written as JPEG at quality 90, and use closes the stream even if compress
        // throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // deleteFile is true only here, since this file is made just for the upload; picked uris
        // keep the default false.
        uploadUri(Uri.fromFile(file), photoPosition, photoMain, true)
    }

    /**
     * A null place is ignored; otherwise ClickDispatcher 14 saves it.
     */
    fun handleLocationResult(location: Location?) {
        if (location != null) ClickDispatcher(14, this, location).onClick(null)
    }

    /**
     * When BitmapFile cannot turn the uri into base64, a toast is shown and nothing is uploaded.
     * main becomes 1 or 0, the same values that Photo.photoMain takes in setUserPhotos.
     */
    private fun uploadUri(uri: Uri, position: Int, main: Boolean, deleteFile: Boolean = false) {
        val base64 = BitmapFile.uriToBase64(BitmapFile(contentResolver), uri)
        if (base64 == null) {
            showToast(getString(R.string.photo_does_not_have_a_valid_format_choose_another_photo))
            return
        }
        presenter.uploadImage(position, base64, uri.toString(), if (main) 1 else 0, deleteFile)
    }

    /** Removes the photo from the server, then reloads the profile (ProfileEditCallback 6). */
    private fun deletePhoto(photoId: String) {
        // showProgress(true) turns on the spinner and the sheet button through showLoading.
        showProgress(true)
        val fetcher = (presenter.repository.content as ConfigProvider).profileFetcher()
        val params = HashMap<String, Any?>()
        params["user_id"] = fetcher.profileCacheLocal.userId
        params["photo_id"] = photoId
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // The same chain shape as loadProfile, with mappers 15 to 17 and the delete endpoint.
        val disposable = retrofit.create(ProfileApi::class.java).deletePhoto(params)
            .flatMap(ProfileResultMapper(fetcher, 15))
            .onErrorResumeNext(ProfileResultMapper(fetcher, 16))
            .retryWhen(ProfileResultMapper(fetcher, 17))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ProfileRequestCallback(presenter, 6),
                ProfileRequestCallback(presenter, 0),
                ProfileEditHideTask(presenter, 1)
            )
        presenter.disposables.add(disposable)
    }

    /** The sheet for the name (primary) or the place (secondary). */
    private fun showInputSheet(title: Int, text: String?, kind: Int) {
        // The button starts disabled. The watcher is attached before setText, so prefilled text
        // reaches the watcher just as typed text does; in the other order the prefilled name would
        // never pass through it.
        val sheet = BottomSheetDialog(this, R.style.Theme_Livepapo_BottomSheetDialogTheme)
        sheet.setContentView(R.layout.sheet_profile_edit_input)
        sheet.findViewById<TextView>(R.id.sheet_profile_edit_input_txt_title)?.setText(title)
        val input = sheet.findViewById<TextInputEditText>(R.id.sheet_profile_edit_input_text_edit)
        val button = sheet.findViewById<LoadingButton>(R.id.sheet_profile_edit_input_btn)
        button?.isEnabled = false
        input?.addTextChangedListener(TxtWatcher(ProfileEditInputListener(this, input, kind)))
        input?.setText(text)
        // The click handler gets the input and the kind, so one layout serves name (0) and place
        // (1).
        button?.setOnClickListener(ProfileEditClickHandler(this, input, kind))
        sheetDialog = sheet
        sheet.show()
    }

    companion object {
        /**
         * Lengths are counted after trim: " Al " trims to "Al", length 2, which enables the name
         * button but not the place button, which needs 3.
         */
        const val MIN_NAME_LENGTH = 2
        const val MIN_PLACE_LENGTH = 3

        /** Name row. */
        @JvmStatic
        fun onFirstOptionClick(activity: ProfileEditActivity) {
            // The name sheet starts with the cached name, so an unchanged name already meets the
            // length check.
            activity.showInputSheet(R.string.name, activity.userName, 0)
        }

        /** Place row. */
        @JvmStatic
        fun onSecondOptionClick(activity: ProfileEditActivity) {
            // The place sheet always starts empty.
            activity.showInputSheet(R.string.location, null, 1)
        }

        /** Birthday row: a date picker whose button sends the date (ClickDispatcher 13). */
        @JvmStatic
        fun onThirdOptionClick(activity: ProfileEditActivity) {
            val sheet = BottomSheetDialog(activity, R.style.Theme_Livepapo_BottomSheetDialogTheme)
            sheet.setContentView(R.layout.sheet_profile_edit_birthday)
            // If the layout has no date picker, the function returns without showing the sheet.
            val picker = sheet.findViewById<DatePicker>(R.id.sheet_profile_edit_birthday_picker) ?: return
            // Dates after now cannot be chosen.
            picker.maxDate = System.currentTimeMillis()
            sheet.findViewById<Button>(R.id.sheet_profile_edit_birthday_btn)?.setOnClickListener(ClickDispatcher(13, picker, activity))
            // Stored so handleDateSet can close this sheet.
            activity.sheetDialog = sheet
            sheet.show()
        }

        /** About-me row: edited like a profile field. */
        @JvmStatic
        fun onFourthOptionClick(activity: ProfileEditActivity) {
            // about-me is sent to the field editor as a Profile with id "profileAboutMe", and its
            // value comes from the tag, so it is null when there is none yet.
            val profile = Profile()
            profile.id = "profileAboutMe"
            profile.title = activity.getString(R.string.about_me)
            profile.profileAboutMe = activity.txtAboutMe.tag as String?
            activity.bindProfile(profile)
        }

        @JvmStatic
        fun onPrimaryInputChanged(activity: ProfileEditActivity, input: TextInputEditText?, text: String?) {
            // Null text counts as length 0, so the button stays disabled.
            activity.sheetDialog?.findViewById<LoadingButton>(R.id.sheet_profile_edit_input_btn)?.isEnabled =
                (text?.trim()?.length ?: 0) >= MIN_NAME_LENGTH
        }

        @JvmStatic
        fun onSecondaryInputChanged(activity: ProfileEditActivity, input: TextInputEditText?, text: String?) {
            activity.sheetDialog?.findViewById<LoadingButton>(R.id.sheet_profile_edit_input_btn)?.isEnabled =
                (text?.trim()?.length ?: 0) >= MIN_PLACE_LENGTH
        }

        /** The photo sheet: gallery, camera or delete for the tapped slot. */
        @JvmStatic
        fun onProfileEditSave(
            activity: ProfileEditActivity, type: ProfileEditEnum, gallery: Boolean, camera: Boolean, delete: Boolean,
            dismiss: () -> Unit
        ) {
            // Slot 0 is always main: tapping empty slot 0 gives true, while tapping slot 3 with a
            // non-main photo gives false.
            activity.photoMain = type == ProfileEditEnum.PHOTO_MAIN || activity.photoPosition == 0
            when {
                gallery -> {
                    val intent = Intent(activity, PickerGalleryActivity::class.java)
                    intent.putExtra("key_picker_gallery_type", if (activity.photoMain) "main" else "photo")
                    activity.resultLauncherPicker.launch(intent)
                }
                camera -> {
                    // If ensurePermissionWithCallback returns true the camera opens at once;
                    // otherwise the request goes through resultLauncherPermission and the flow
                    // continues there.
                    if (activity.permissionCamera?.ensurePermissionWithCallback(activity.resultLauncherPermission) == true) {
                        activity.handleBooleanResult(true)
                    }
                }
                // The id comes from the tag on the current sheet; if it is missing, nothing is
                // deleted.
                delete -> {
                    (activity.sheetDialog?.findViewById<View>(R.id.sheet_profile_edit_photo_delete)?.tag as String?)
                        ?.let { activity.deletePhoto(it) }
                }
            }
            // Runs whichever option was taken, even when none matched.
            dismiss()
        }

        /** Sends the picked birthday (profile/birthday); the answer updates the header (ProfileEditCallback 5). */
        @JvmStatic
        fun handleDateSet(datePicker: DatePicker, activity: ProfileEditActivity) {
            // DatePicker months start at 0, so one is added. For example 1995, month index 0, day
            // 7 gives "1995-01-07"; Locale.US keeps the digits ASCII.
            val presenter = activity.presenter
            activity.showProgress(true)
            val fetcher = (presenter.repository.content as ConfigProvider).profileFetcher()
            val params = HashMap<String, Any?>()
            params["user_id"] = fetcher.profileCacheLocal.userId
            params["birthday"] = String.format(
                Locale.US, "%04d-%02d-%02d", datePicker.year, datePicker.month + 1, datePicker.dayOfMonth
            )
            val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
            val disposable = retrofit.create(ProfileApi::class.java).updateBirthday(params)
                .flatMap(ProfileResultMapper(fetcher, 9))
                .onErrorResumeNext(ProfileResultMapper(fetcher, 10))
                .retryWhen(ProfileResultMapper(fetcher, 11))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ProfileRequestCallback(presenter, 5),
                    ProfileRequestCallback(presenter, 0),
                    ProfileEditHideTask(presenter, 1)
                )
            presenter.disposables.add(disposable)
            // edited is set as soon as the request is sent, not when the server answers.
            activity.edited = true
            activity.sheetDialog?.dismiss()
        }
    }
}
