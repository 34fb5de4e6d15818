/*
 * Shows one profile field for editing, either as a free-text input or as a single-choice list,
 * chosen by the id of the Profile passed in the launching intent. onCreate reads that Profile,
 * builds a ProfileEditPresenter around it with this activity as its view, sets up the toolbar and
 * listeners, then dispatches on the id to a single show method. The list editors turn a stored
 * numeric code into a 0-based list position, mostly by subtracting one, with height and
 * looking-for using their own mappings. Typing text or tapping a list item enables the save
 * button, whose clicks go to a ProfileActionClickListener, while selectedIndex and inputText
 * expose the current entry.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import app.common.ScreenTrackingActivity
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import app.contract.RouterContract
import app.contract.StateContract
import app.installation.InstallationStore
import app.profile.ProfileEditPresenter
import app.ui.dialog.applyStatusBarTheme
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.databinding.ActivityProfileEditModifyBinding
import services.AppServices
import util.StringUtils
import notification.ConfigProvider

/**
 * Implements StateContract to react to connection changes and OnItemClickListener to react to taps
 * on the choice list.
 */
class ProfileEditModifyActivity : ScreenTrackingActivity(), StateContract , AdapterView.OnItemClickListener {


    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onCreate; any show method, getter or text callback that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityProfileEditModifyBinding

    /**
     * Declared as RouterContract, but onCreate casts it to ProfileEditPresenter to read profile
     * and view, so assigning any other implementation makes onCreate throw ClassCastException.
     */
    lateinit var presenter: RouterContract

    private val watcher: TxtWatcher

    private var adapterArrayList: ArrayAdapter<String>? = null

    init {
        // The watcher is built at construction, but it is only attached to the input in onCreate
        // after binding is set, so the callback cannot reach binding early.
        watcher = TxtWatcher(::onInputTextChanged)
    }

    // The save button is only enabled while the input holds text
    private fun onInputTextChanged(text: String) {
        // The length is read from the input view through StringUtils rather than from the callback
        // argument.
        binding.profileEditModifyBtnSave.isEnabled = StringUtils.textLength(binding.profileEditModifyInput) > 0
    }


    override fun onConnectionChanged(connectionType: ConnectionType, value: Int?) {
        // Only a CANCEL response closes the screen; any other response leaves the editor open.
        DialogConnection.show(this, connectionType, value) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
    }

    fun setSaveLoading(isLoading: Boolean) {
        // Toggles the save button's loading state; nothing in this activity calls it itself.
        binding.profileEditModifyBtnSave.setLoading(isLoading)
    }

    /**
     * Free-text editor: hides the list, prefills the input with the stored text and focuses it.
     */
    fun showAboutMe(preferences: Profile) {
    binding.profileEditModifyList.visibility = View.GONE
        binding.profileEditModifyInput.setText(preferences.profileAboutMe)
        binding.profileEditModifyInput.visibility = View.VISIBLE
        binding.profileEditModifyInput.requestFocus()
    }

    /**
     * Only builds the adapter; each caller must still attach it to the list, and each call
     * replaces the previous adapter.
     */
    fun setChoices(sources: Array<String>) {
        adapterArrayList = ArrayAdapter(
            this, R.layout.array_list_checked, sources
        )
    }

    fun showDrink(preferences: Profile) {
        setChoices(
            arrayOf<String>(
                getString(R.string.i_do_not_drink),
                getString(R.string.i_drink_yes_socially),
                getString(R.string.yes_i_drink_often),
                getString(R.string.prefer_not_to_say)
            )
        )
        binding?.profileEditModifyList?.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding?.profileEditModifyList?.adapter = adapterArrayList
        // Stored codes 1 to 4 map to positions 0 to 3, so 3 checks position 2; a null code throws
        // at the !! operator.
        binding?.profileEditModifyList?.setItemChecked(preferences.profileDrink!! - 1, true)
    }

    fun showEducation(preferences: Profile) {
        setChoices(
            arrayOf<String>(
                getString(R.string.elementary_school),
                getString(R.string.high_school),
                getString(R.string.incomplete_technician),
                getString(R.string.professional_technician),
                getString(R.string.graduate),
                getString(R.string.postgraduate),
                getString(R.string.masters_doctorate),
                getString(R.string.post_doctoral),
                getString(R.string.bachelor_degree),
                getString(R.string.prefer_not_to_say)

            )
        )
        binding?.profileEditModifyList?.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding?.profileEditModifyList?.adapter = adapterArrayList
        // Ten options, so stored codes 1 to 10 map to positions 0 to 9; for example 5 checks
        // position 4.
        binding?.profileEditModifyList?.setItemChecked(preferences.profileEducation!! - 1, true)
    }

    /**
     * This is the raw 0-based position, or ListView.INVALID_POSITION (-1) when nothing is checked.
     * Turning it back into a stored code depends on the field: add one for most lists, add 100 for
     * height, and use the reverse of the table in showLookingFor.
     */
    val selectedIndex: Int
        get() = binding.profileEditModifyList.checkedItemPosition

    val inputText: String
        get() = binding.profileEditModifyInput.getText().toString()

    fun showHeight(preferences: Profile) {
        // Heights from 100 cm to 250 cm
        var i = -1
        var itemArrayList = ArrayList<String>()
        // The post-increment compares the old value and then increments it, so the body sees i
        // from 0 to 150. That gives 151 entries, 100 cm up to 250 cm.
        while (i++ < 150) {
            itemArrayList.add("${100 + i} cm")
        }

        adapterArrayList = ArrayAdapter(this, R.layout.array_list_checked, itemArrayList.toTypedArray())
        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // A stored height of 175 checks position 75; any height outside 100 to 250 gives a
        // position outside the list.
        binding.profileEditModifyList.setItemChecked(preferences.profileHeight!! - 100, true)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit_modify)
        binding = ActivityProfileEditModifyBinding.inflate(layoutInflater)
        // This second setContentView replaces the layout set just above, so every view used later
        // comes from binding.
        setContentView(binding.getRoot())
        // The intent must carry a Profile under this key; if the extra is missing, the cast of
        // null to the non-null Profile type throws.
        val profile = intent.getSerializableExtra("key_profile_edit_modify") as Profile
        // The presenter receives the profile, this activity as its view, and an InstallationStore
        // built from the application context.
        presenter = ProfileEditPresenter(
            profile, this, InstallationStore(
                ConfigProvider(
                    AppServices(
                        applicationContext, 15
                    ), 3
                )
            )
        )

        applyStatusBarTheme()
        setSupportActionBar(binding.profileEditModifyToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        supportActionBar?.setHomeButtonEnabled(true)

        // The toolbar title comes from the profile being edited, not from a fixed string.
        supportActionBar?.title = (presenter as ProfileEditPresenter).profile.title
        binding.profileEditModifyToolbar.setElevation(6F)

        // Both listeners are attached before the editor dispatch below, so prefilling and list
        // setup happen with them already in place.
        binding.profileEditModifyInput.addTextChangedListener(watcher)
        binding.profileEditModifyList.setOnItemClickListener(this)

        // The key picks which editor is shown and must match the profile id exactly, including
        // "profilePhysicalType". An id with no branch leaves the layout as inflated.
        when ((presenter as ProfileEditPresenter).profile.id) {
            "profileAboutMe" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showAboutMe(
                (presenter as ProfileEditPresenter).profile
            )

            "profileInterest" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showInterest(
                (presenter as ProfileEditPresenter).profile
            )


            "profileLookingFor" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showLookingFor(
                (presenter as ProfileEditPresenter).profile
            )

            "profileSmoker" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showSmoker(
                (presenter as ProfileEditPresenter).profile
            )

            "profileMaritalStatus" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showMaritalStatus(
                (presenter as ProfileEditPresenter).profile
            )

            "profileReligion" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showReligion(
                (presenter as ProfileEditPresenter).profile
            )

            "profileHeight" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showHeight(
                (presenter as ProfileEditPresenter).profile
            )

            "profileEducation" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showEducation(
                (presenter as ProfileEditPresenter).profile
            )

            "profileSons" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showSons(
                (presenter as ProfileEditPresenter).profile
            )

            "profileDrink" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showDrink(
                (presenter as ProfileEditPresenter).profile
            )

            "profilePhysicalType" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showPhysicalType(
                (presenter as ProfileEditPresenter).profile
            )

            "profilePets" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showPets(
                (presenter as ProfileEditPresenter).profile
            )

            "profileProfession" -> ((presenter as ProfileEditPresenter).view as ProfileEditModifyActivity?)?.showProfession(
                (presenter as ProfileEditPresenter).profile
            )

        }

        // Save clicks are handed to ProfileActionClickListener with this activity, which exposes
        // the current entry through selectedIndex and inputText.
        binding.profileEditModifyBtnSave.setOnClickListener (ProfileActionClickListener(this, 0))
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Defers to the superclass without inflating a menu, so the only toolbar action handled is
        // the home button.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Any tap enables save, including a tap on the item that was already checked.
        binding.profileEditModifyBtnSave.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow closes the screen without saving.
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun showLookingFor(preferences: Profile) {
        // Maps the stored value to its list position, -1 when none matches
        var index: Int = -1

        // Codes map as 4 to position 0 (a man), 2 to position 1 (a woman) and 5 to position 2
        // (both); for example, 2 checks position 1. Any other value keeps index at -1.
        if (preferences.profileLookingFor == 4) {
            index = 0;
        } else if(preferences.profileLookingFor == 2) {
            index = 1
        } else if(preferences.profileLookingFor == 5) {
            index = 2
        }

        // The labels must stay in the order of the mapping above, because the list position, not
        // the code, is what gets checked.
        setChoices(arrayOf<String>(
            this.getString(R.string.a_man),
            this.getString(R.string.a_woman),
            this.getString(R.string.both)))

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        binding.profileEditModifyList.setItemChecked(index, true)
    }

    fun showInterest(preferences: Profile) {
        setChoices(arrayOf<String>(
            getString(R.string.chat),
            getString(R.string.dating),
            getString(R.string.friendship),
            getString(R.string.stay),
            getString(R.string.serious_relationship),
            getString(R.string.to_marry),
            getString(R.string.prefer_not_to_say)
        ))

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Seven options, so stored codes 1 to 7 map to positions 0 to 6; a null code throws at the
        // !! operator.
        binding.profileEditModifyList.setItemChecked(preferences.profileInterest!! - 1, true)
    }

    fun showMaritalStatus(preferences: Profile) {
        setChoices(
            arrayOf<String>(
                getString(R.string.single),
                getString(R.string.in_an_open_relationship),
                getString(R.string.it_s_complicated),
                getString(R.string.divorced),
                getString(R.string.widower),
                getString(R.string.separated),
                getString(R.string.prefer_not_to_say)
            )
        )

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Seven options; stored code 4 checks position 3, the fourth label.
        binding.profileEditModifyList.setItemChecked(preferences.profileMaritalStatus!! - 1, true)
    }

    fun showPets(preferences: Profile) {
        setChoices(arrayOf<String>(
            getString(R.string.i_dont_have),
            getString(R.string.i_have_many),
            getString(R.string.i_have_a_cat),
            getString(R.string.i_have_a_dog),
            getString(R.string.i_have_cat_and_dog),
            getString(R.string.i_have_a_bird),
            getString(R.string.i_dont_want),
            getString(R.string.prefer_not_to_say)
        ))

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Eight options, so stored codes 1 to 8 map to positions 0 to 7.
        binding.profileEditModifyList.setItemChecked(preferences.profilePets!! - 1, true)
    }

    fun showPhysicalType(preferences: Profile) {
        setChoices(
            arrayOf(
                getString(R.string.in_shape),
                getString(R.string.athletic),
                getString(R.string.a_few_extra_pounds),
                getString(R.string.lean),
                getString(R.string.cute_and_charming),
                getString(R.string.muscular),
                getString(R.string.prefer_not_to_say)
            )
        )

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Seven options; stored code 7 checks position 6, the last label.
        binding.profileEditModifyList.setItemChecked(preferences.profilePhysicalType!! - 1, true)
    }

    fun showProfession(preferences: Profile) {
        // Same free-text layout as showAboutMe, prefilled from the stored profession instead.
        binding.profileEditModifyList.visibility = View.GONE
        binding.profileEditModifyInput.setText(preferences.profileProfession)
        binding.profileEditModifyInput.visibility = View.VISIBLE
        binding.profileEditModifyInput.requestFocus()
    }

    fun showReligion(preferences: Profile) {
        setChoices(
            arrayOf<String>(
                getString(R.string.christian),
                getString(R.string.catholic),
                getString(R.string.baptist),
                getString(R.string.jewish),
                getString(R.string.new_age),
                getString(R.string.without_religion),
                getString(R.string.others),
                getString(R.string.prefer_not_to_say)
            )
        )

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Eight options; stored code 1 checks position 0, the first label.
        binding.profileEditModifyList.setItemChecked(preferences.profileReligion!! - 1, true)
    }

    fun showSmoker(preferences: Profile) {
        setChoices(
            arrayOf<String>(
                getString(R.string.no),
                getString(R.string.i_smoke_occasionally),
                getString(R.string.i_smoke_regularly),
                getString(R.string.i_smoke_from_time_to_time),
                getString(R.string.prefer_not_to_say)

            )
        );

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Five options, so stored codes 1 to 5 map to positions 0 to 4.
        binding.profileEditModifyList.setItemChecked(preferences.profileSmoker!! - 1, true)
    }

    fun showSons(preferences: Profile) {
        setChoices(
            arrayOf<String>(
                getString(R.string.i_have_no_children),
                getString(R.string.yes_i_have_children),
                getString(R.string.yes_i_have_adult_children),
                getString(R.string.prefer_not_to_say)

            )
        );

        binding.profileEditModifyList.choiceMode = ListView.CHOICE_MODE_SINGLE
        binding.profileEditModifyList.adapter = adapterArrayList
        // Four options; stored code 2 checks position 1, the second label.
        binding.profileEditModifyList.setItemChecked(preferences.profileSons!! - 1, true)
    }

}
