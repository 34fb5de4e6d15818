/*
 * Shows the current user's profile screen inside HomeActivity. The screen has a header with name,
 * age, thumbnail, ID and badges, and a list of rows whose clicks open other screens or dialogs.
 * setupObservers builds the presenter and setupViews wires the toolbar, list, click listeners and
 * edit-result launcher. onResume needs that presenter: it fetches verification status off the main
 * thread and fills the list. HomeActivity fills the header by calling back onAttachResult. All
 * user data comes from homeActivity's presenter, which is held only between onAttach and onDetach,
 * so many reads fall back to null or skip when it is absent.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.BaseBindingFragment
import app.common.Destroyable
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.view.dialog.DialogAddPhoto
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogUserVerificationFailure
import com.cysarex.dating.chat.databinding.FragmentProfileBinding
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.home.view.contract.HomeAttachListener
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import com.cysarex.dating.chat.profile.profile.view.adapter.ProfileAdapter
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationActivity
import com.cysarex.dating.chat.settings.view.SettingsActivity
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.storie.view.StoryActivity
import app.contract.ViewContract
import app.contract.ViewModelContract
import com.google.firebase.crashlytics.FirebaseCrashlytics
import data.ProfileRepository
import app.verification.ProfileVerificationHandler
import com.bumptech.glide.Glide
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AppLog
import services.AppServices
import presentation.ProfilePresenter
import app.profile.VerificationFragmentCallback
import app.ui.dialog.showToast

class ProfileFragment : BaseBindingFragment<FragmentProfileBinding>(
    R.layout.fragment_profile,
    FragmentProfileBinding::bind
), ViewModelContract, HomeAttachListener {
    /**
     * Tag passed to AppLog in onAttachResult.
     */
    private val TAG = ProfileFragment::class.java.simpleName
    /**
     * Created in setupViews and set to null in onDestroy. Every use null-checks it first, so list
     * calls after onDestroy change nothing.
     */
    private var adapter: ProfileAdapter? = null
    /**
     * Set in onAttach only when the host is HomeActivity, and cleared in onDetach. Its presenter
     * supplies every user field shown or sent from this screen.
     */
    private var homeActivity: HomeActivity? = null
    /**
     * Assigned in setupObservers. Reading it earlier, as getViewModel and onResume do, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ViewContract
    /**
     * Registered in setupViews and unregistered in onDestroy. openProfileEdit relies on setupViews
     * having run first.
     */
    private lateinit var resultLauncherProfileEdit: ActivityResultLauncher<Intent>
    /**
     * Last value given to updateVerificationStatus, read by buildVerificationItem, where 2 picks
     * the in-progress title. It stays 0 until a status arrives.
     */
    private var userVerificationStatus = 0
    override fun getViewModel(): Destroyable {
        return presenter
    }

    override fun getMenuResId(): Int? {
        return R.menu.menu_profile
    }

    /**
     * The toolbar's home (navigation) button opens settings. Returning false for other ids leaves
     * them unconsumed, so other handlers can act.
     */
    override fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent(requireContext(), SettingsActivity::class.java)
                startActivity(intent)
                return true
            }

            else -> {}
        }
        return false
    }

    override fun setupObservers() {
        // Builds the chain AppServices, ProfileVerificationHandler, ProfileRepository and
        // ProfilePresenter. onResume later uses the repository to fetch verification status.
        val apiClient = AppServices(requireContext().applicationContext, 16)
        val dataSource = ProfileVerificationHandler(apiClient)
        val repository = ProfileRepository()
        repository.dataSource = dataSource
        repository.tag = ProfileRepository::class.java.simpleName
        // The presenter receives this fragment as its view. onResume later casts the presenter
        // back to ProfilePresenter and its view back to ProfileFragment.
        presenter = ProfilePresenter(this, repository)
    }

    override fun setupViews() {
        val toolbar = binding?.profileToolbar
        val activity = activity
        // Only an AppCompatActivity host can take the toolbar as its action bar. The empty action
        // bar title leaves profileToolbarTitle as the visible title.
        val baseActivity = if (activity is AppCompatActivity) activity else null
        if (baseActivity != null) {
            baseActivity.setSupportActionBar(toolbar)
            baseActivity.supportActionBar?.title = ""
        }
        if (binding != null) {
            binding?.profileToolbarTitle?.text = getString(R.string.profile)
        }
        setupToolbar(R.drawable.ic_settings_gear, true)
        // The adapter starts empty; populateAdapter fills it on the first onResume.
        adapter = ProfileAdapter(ProfileFragmentCallback(this, 1))
        // With no item animator, in-place updates from updateItem and row removals redraw without
        // change animations.
        binding?.profileRvList?.itemAnimator = null
        binding?.profileRvList?.layoutManager = LinearLayoutManager(requireContext())
        binding?.profileRvList?.adapter = adapter
        binding?.profileViewTitles?.setOnClickListener(ProfileFragmentClickListener(this, 0))
        binding?.profileBtnEdit?.setOnClickListener(ProfileFragmentClickListener(this, 1))
        binding?.profileImgIcon?.setOnClickListener(ProfileFragmentClickListener(this, 4))
        binding?.profileBtnLiked?.setOnClickListener(ProfileFragmentClickListener(this, 2))
        binding?.profileBtnStory?.setOnClickListener(ProfileFragmentClickListener(this, 3))
        // AndroidX requires registerForActivityResult before the fragment is started, so
        // registration happens during view setup rather than when editing is requested. Each
        // result goes to onProfileEditResult.
        resultLauncherProfileEdit =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onProfileEditResult(
                    this,
                    result
                )
            }
    }

    /**
     * Adds rows only while the list is empty, so repeated onResume calls do not duplicate them.
     * Example: with userLevel 1 and notifications not granted, the first resume adds five rows. A
     * second resume sees itemCount 5 and ignores its list, so a later userLevel of 3 does not drop
     * the become_vip row here.
     */
    fun populateAdapter(list: List<HashMap<Any, Any>>) {
        if (adapter != null && adapter!!.itemCount == 0) {
            adapter!!.addItems(list)
        }
    }

    /**
     * The status is stored first so buildVerificationItem reads the new value. A failure is
     * reported to Crashlytics and not rethrown.
     */
    fun updateVerificationStatus(userVerificationStatus: Int) {
        try {
            this.userVerificationStatus = userVerificationStatus
            // The verification row is found by its icon, which stays fixed while its title
            // switches among profile_verified, check_profile and check_profile_in_progress. The
            // bounds check skips the update when the row is absent or the position is out of
            // range.
            val position = if (adapter != null) adapter!!.findItemPosition(
                R.drawable.ic_verification
            ) else -1
            if (position > -1 && position < adapter!!.itemCount) {
                adapter!!.updateItem(buildVerificationItem(), position)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Goes through the registered launcher so the edit screen's result reaches
     * onProfileEditResult.
     */
    fun openProfileEdit() {
        val intent = Intent(requireContext(), ProfileEditActivity::class.java)
        resultLauncherProfileEdit.launch(intent)
    }

    /**
     * Returns a pair of title string id and icon id. The title stays profile_verified unless
     * userVerified is exactly false; true, null or a missing homeActivity all keep it. Example:
     * userVerified false with status 2 gives check_profile_in_progress, and status 0 gives
     * check_profile.
     */
    private fun buildVerificationItem(): Pair<Int, Int> {
        var title = R.string.profile_verified
        if (homeActivity != null && homeActivity!!.presenter.userVerified == false) {
            title =
                if (userVerificationStatus == 2) R.string.check_profile_in_progress else R.string.check_profile
        }
        return Pair(title, R.drawable.ic_verification)
    }

    /**
     * The dialog's chosen response is passed to handleConnectionResponse together with the
     * connection type that raised it.
     */
    override fun onConnectionChanged(connectivityStatus: ConnectionType, code: Int?) {
        DialogConnection.show(
            requireActivity(), connectivityStatus, code
        ) { responseType -> handleConnectionResponse(connectivityStatus, this, responseType) }
    }

    /**
     * Opened from handleItemClick when verification is requested but the user has no thumbnail.
     */
    fun showAddPhotoDialog() {
        val dialog = DialogAddPhoto(requireActivity())
        dialog.buildDialog(ProfileFragmentCallback(this, 2))
        dialog.setTitle(getString(R.string.add_a_profile_picture))
        dialog.setSubtitle(getString(R.string.to_verify_your_profile_you_need_to_add_a_profile_picture))
        dialog.isCancelable = true
        dialog.show()
    }

    /**
     * Refills the header from homeActivity's presenter each time this callback runs. The
     * permission and refresh arguments are not read here.
     */
    override fun onAttachResult(permission: Boolean?, refresh: Boolean) {
        AppLog.logger.i(TAG, "displayUser")
        if (binding != null && binding?.profileTxtName != null) {
            // A missing user or host passes null into the name_and_age format arguments.
            binding?.profileTxtName?.text = getString(
                R.string.name_and_age,
                if (homeActivity != null && homeActivity!!.presenter.user != null) homeActivity!!.presenter.user!!.userName else null,
                if (homeActivity != null) homeActivity!!.presenter.userAge else null
            )
        }
        val profileIcon = binding?.profileImgIcon
        if (profileIcon != null) {
            // The thumbnail is loaded at 150 by 150 pixels. It falls back to the thumb_default
            // drawable when the user or its thumb URL is null.
            val newImageUrl =
                if (homeActivity != null && homeActivity!!.presenter.user != null) homeActivity!!.presenter.user!!.userThumb else null
            if (newImageUrl != null) {
                Glide.with(requireContext())
                    .load(if (homeActivity != null && homeActivity!!.presenter.user != null) homeActivity!!.presenter.user!!.userThumb else null)
                    .override(150, 150)
                    .into(profileIcon)
            } else {
                Glide.with(requireContext())
                    .load(R.drawable.thumb_default)
                    .override(150, 150)
                    .into(profileIcon)
            }
        }
        // The checked badge is visible only when userVerified is exactly true; null hides it like
        // false.
        if (binding?.profileImgChecked != null) {
            binding?.profileImgChecked?.visibility =
                if (homeActivity != null && homeActivity!!.presenter.userVerified == true) View.VISIBLE else View.GONE
        }
        // A user who already has an email loses the email row, found by its icon. Failures are
        // recorded to Crashlytics rather than thrown.
        if (homeActivity != null && homeActivity!!.presenter.user != null && homeActivity!!.presenter.user!!.userEmail != null) {
            try {
                val position = if (adapter != null) adapter!!.findItemPosition(
                    R.drawable.ic_email_1
                ) else -1
                if (position > -1 && position < adapter!!.itemCount) {
                    adapter!!.removeItem(position)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // Level 3 or higher shows the premium mark and asks HomeActivity for a banner ad. onResume
        // uses the same threshold to leave out the become_vip row.
        if (homeActivity?.presenter?.userLevel!! >= 3) {
            if (binding != null && binding?.profilePremium != null) {
                binding?.profilePremium?.visibility = View.VISIBLE
            }
            homeActivity?.showBannerAd()
        }
    }

    /**
     * Only a HomeActivity host is kept and registered as the HomeAttachListener, so it can call
     * onAttachResult and onAttachDismissed here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            homeActivity = context
            homeActivity!!.setHomeAttachListener(this)
        }
    }

    /**
     * Drops the adapter and unregisters the edit launcher that setupViews registered.
     */
    override fun onDestroy() {
        adapter = null
        super.onDestroy()
        resultLauncherProfileEdit.unregister()
    }

    override fun onDetach() {
        super.onDetach()
        // After this, the null checks on homeActivity make reads fall back to null instead of
        // touching the detached host.
        homeActivity = null
    }

    override fun onResume() {
        super.onResume()
        if (homeActivity != null) {
            homeActivity!!.setOnlineStatus(false)
        }
        val profilePresenter = presenter as ProfilePresenter
        // Fetches verification status on the IO scheduler and delivers it on the main thread. The
        // first VerificationFragmentCallback is the success consumer and the second the error
        // consumer. The disposable is added to the presenter's disposables.
        val disposable = profilePresenter.repository.getUserVerificationStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                VerificationFragmentCallback(profilePresenter, 0),
                VerificationFragmentCallback(profilePresenter, 1)
            )
        profilePresenter.disposables.add(disposable)
        // Rows are built in display order. Their titles are the string ids that handleItemClick
        // switches on.
        val list: MutableList<Pair<Int, Int>> = ArrayList()
        if (homeActivity?.presenter?.userLevel!! < 3) {
            list.add(Pair(R.string.become_vip, R.drawable.ic_image_premium))
        }
        list.add(buildVerificationItem())
        list.add(Pair(R.string.coins, R.drawable.ic_gold_coin_1))
        // The notifications row is added unless the permission check returns true, so it also
        // appears when homeActivity is null.
        if (homeActivity?.checkNotificationPermission() == false ||
            homeActivity?.checkNotificationPermission() == null
        ) {
            list.add(Pair(R.string.notifications, R.drawable.ic_notifications))
        }
        list.add(Pair(R.string.likes_sent, R.drawable.ic_heart))
        val dataList = list.toTypedArray()
        // Each menu entry becomes a map with its title and icon resource ids
        val profileItems = ArrayList<HashMap<Any, Any>>()
        for (item in dataList) {
            profileItems.add(hashMapOf<Any, Any>("name" to item.first, "icon" to item.second))
        }
        val profileView = profilePresenter.view
        if (profileView != null) {
            (profileView as ProfileFragment).populateAdapter(profileItems)
        }
        // These removals run after populateAdapter, which ignores new lists once rows exist. A
        // permission granted after the first resume is therefore shown by removing its row.
        // Example: the notifications row is added on the first resume; the user grants permission;
        // the next resume finds that row by icon and removes it.
        if (homeActivity?.checkLocationPermission() == true) {
            try {
                val position = if (adapter != null) adapter!!.findItemPosition(
                    R.drawable.ic_location_pin
                ) else -1
                if (position > -1 && position < adapter!!.itemCount) {
                    adapter!!.removeItem(position)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        if (homeActivity?.checkNotificationPermission() == true) {
            try {
                val position = if (adapter != null) adapter!!.findItemPosition(
                    R.drawable.ic_notifications
                ) else -1
                if (position > -1 && position < adapter!!.itemCount) {
                    adapter!!.removeItem(position)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // The ID line is set only when userId is known, and is refreshed on every resume.
        if (homeActivity != null && homeActivity!!.presenter.userId != null) {
            if (binding != null && binding?.profileTxtId != null) {
                binding?.profileTxtId?.text = getString(
                    R.string.id_number,
                    if (homeActivity != null) homeActivity!!.presenter.userId else null
                )
            }
        }
    }

    override fun onAttachDismissed() {
        // Intentionally empty.
    }

    companion object {
        /**
         * On CONTINUE, a SERVER connection type closes the host activity, while any other type
         * calls setOnlineStatus(false) on HomeActivity. CANCEL closes the host activity whenever
         * one is attached.
         */
        fun handleConnectionResponse(
            connectionType: ConnectionType,
            fragment: ProfileFragment,
            response: DialogConnection.ResponseType
        ) {
            when (response) {
                DialogConnection.ResponseType.CONTINUE -> {
                    if (connectionType == ConnectionType.SERVER) {
                        fragment.activity?.finish()
                    } else if (fragment.homeActivity != null) {
                        fragment.homeActivity!!.setOnlineStatus(false)
                    }
                }

                DialogConnection.ResponseType.CANCEL -> if (fragment.activity != null) {
                    fragment.activity!!.finish()
                }
            }
        }

        /**
         * Only RESULT_OK with KEY_PROFILE_INTENT_PROFILE_EDIT set to true calls
         * submitValuationStatus(false, false). A cancelled edit or a missing extra does nothing.
         */
        private fun onProfileEditResult(
            fragment: ProfileFragment,
            result: ActivityResult
        ) {
            if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data!!
                    .getBooleanExtra(KEY_PROFILE_INTENT_PROFILE_EDIT, false)
            ) {
                if (fragment.homeActivity != null) {
                    fragment.homeActivity!!.presenter
                        .submitValuationStatus(false, false)
                }
            }
        }

        /**
         * Dispatches by title string id. Both verification titles behave the same way. When
         * userVerified is false, a missing user or thumbnail opens the add-photo dialog; otherwise
         * ProfileVerificationActivity opens. When userVerified is true or null, nothing happens.
         */
        fun handleItemClick(fragment: ProfileFragment, textId: Int) {
            when (textId) {
                R.string.add_photo_to_profile -> fragment.openProfileEdit()
                R.string.my_earnings -> {

                }

                R.string.check_profile -> if (fragment.homeActivity != null && fragment.homeActivity!!.presenter.userVerified == false) {
                    if (fragment.homeActivity!!.presenter.user == null || fragment.homeActivity!!.presenter.user!!.userThumb == null) {
                        fragment.showAddPhotoDialog()
                    } else {
                        val intent =
                            Intent(fragment.requireContext(), ProfileVerificationActivity::class.java)
                        fragment.startActivity(intent)
                    }
                }

                R.string.check_profile_in_progress -> if (fragment.homeActivity != null && fragment.homeActivity!!.presenter.userVerified == false) {
                    if (fragment.homeActivity!!.presenter.user == null || fragment.homeActivity!!.presenter.user!!.userThumb == null) {
                        fragment.showAddPhotoDialog()
                    } else {
                        val intent =
                            Intent(fragment.requireContext(), ProfileVerificationActivity::class.java)
                        fragment.startActivity(intent)
                    }
                }

                // check_my_profile opens verification without checking the user's status.
                R.string.check_my_profile -> {
                    val intent =
                        Intent(fragment.requireContext(), ProfileVerificationActivity::class.java)
                    fragment.startActivity(intent)
                }

                // The toast appears only when userVerified is true.
                R.string.profile_verified -> {
                    if (fragment.homeActivity != null && fragment.homeActivity!!.presenter.userVerified == true) {
                        fragment.activity?.let {
                            showToast(
                                it,
                                fragment.getString(R.string.profile_verified)
                            )
                        }
                    }
                }

                R.string.add_story -> {
                    val intent = Intent(fragment.requireContext(), StoryActivity::class.java)
                    fragment.startActivity(intent)
                }

                R.string.become_vip -> {
                    val intent = Intent(fragment.requireActivity(), VipActivity::class.java)
                    fragment.startActivity(intent)
                }

                R.string.coins -> {
                    val intent = Intent(fragment.requireActivity(), CoinActivity::class.java)
                    fragment.startActivity(intent)
                }

                R.string.likes_sent -> {
                    val intent = Intent(fragment.requireContext(), ILikeActivity::class.java)
                    fragment.startActivity(intent)
                }

                R.string.settings -> {
                    val intent = Intent(fragment.requireContext(), SettingsActivity::class.java)
                    fragment.startActivity(intent)
                }

                // Asks HomeActivity to request notification permission. Once permission is
                // granted, a later onResume removes this row.
                R.string.notifications -> {
                    if (fragment.homeActivity != null) {
                        fragment.homeActivity!!.requestNotificationPermission(true)
                    }
                }

                else -> {}
            }
        }

        /**
         * CONTINUE opens verification only for a user whose userVerified is exactly false.
         */
        fun handleVerificationFailureResponse(
            fragment: ProfileFragment,
            response: DialogUserVerificationFailure.ResponseType
        ) {
            when (response) {
                DialogUserVerificationFailure.ResponseType.CANCEL -> {}

                DialogUserVerificationFailure.ResponseType.CONTINUE -> if (fragment.homeActivity != null && fragment.homeActivity!!
                        .presenter.userVerified == false
                ) {
                    val intent =
                        Intent(fragment.requireContext(), ProfileVerificationActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
        }

        /**
         * Packs the user's fields from homeActivity's presenter as extras for ProfileViewActivity.
         * Any value unavailable because the host or user is missing is sent as null.
         */
        fun openProfileView(fragment: ProfileFragment) {
            val userId =
                if (fragment.homeActivity != null) fragment.homeActivity!!.presenter.userId else null
            val userName =
                if (fragment.homeActivity != null && fragment.homeActivity!!.presenter.user != null) fragment.homeActivity!!.presenter.user!!.userName else null
            val userThumb =
                if (fragment.homeActivity != null && fragment.homeActivity!!.presenter.user != null) fragment.homeActivity!!.presenter.user!!.userThumb else null
            val userAge = if (fragment.homeActivity != null) fragment.homeActivity!!
                .presenter.userAge else null
            val userLanguage =
                if (fragment.homeActivity != null && fragment.homeActivity!!.presenter.user != null) fragment.homeActivity!!.presenter.user!!.userLanguage else null
            val userVerified = if (fragment.homeActivity != null)
                fragment.homeActivity!!.presenter.userVerified else null
            val userOnline = if (fragment.homeActivity != null && fragment.homeActivity!!.presenter
                    .user != null
            ) fragment.homeActivity!!
                .presenter.user!!.userOnline else null
            val intent = Intent(fragment.requireContext(), ProfileViewActivity::class.java)
            intent.putExtra("key_profile_view_user_id", userId)
            intent.putExtra("key_profile_view_user_name", userName)
            intent.putExtra("key_profile_view_user_thumb", userThumb)
            intent.putExtra("key_profile_view_user_age", userAge)
            intent.putExtra("key_profile_view_user_language", userLanguage)
            intent.putExtra("key_profile_view_user_verified", userVerified)
            intent.putExtra("key_profile_view_user_online", userOnline)
            fragment.startActivity(intent)
        }

        /**
         * Boolean extra that onProfileEditResult reads from the edit screen's result intent.
         */
        const val KEY_PROFILE_INTENT_PROFILE_EDIT: String = "key_profile_intent_profile_edit"
    }
}
