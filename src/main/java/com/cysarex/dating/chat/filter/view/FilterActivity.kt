/*
 * Shows the match search filter and sends edits to a FilterPresenter. onCreate finds the views,
 * ties each slider to its label and the save button to the presenter, then builds the presenter
 * and calls loadFilter. loadFilter asks the presenter for the saved preference, or shows the
 * no-internet dialog when offline. showLoading, showContent and showSaving switch the screen's
 * states, and the setPreference setters fill the controls, clamping values to the sliders' bounds.
 * genre is the one value kept in a field: onRadioCheckedChanged sets it, and the save click reads
 * it.
 */
package com.cysarex.dating.chat.filter.view

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.ConnectionListener
import app.filter.FilterPresenter
import app.session.SessionContext
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.common.view.dialog.DialogEventCallback
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import services.AppServices

/**
 * The match tab's search filter: who to show (men, women or both), the age range, the distance
 * and whether only the user's own country counts. Saving returns RESULT_OK with
 * key_filter_is_modify so the match tab reloads its cards.
 */
class FilterActivity : AppCompatActivity(), ConnectionListener {

    /**
     * Assigned at the end of onCreate, after the listeners are set. A save click can only come
     * after onCreate returns, so the presenter exists by then.
     */
    private lateinit var presenter: FilterPresenter
    private lateinit var content: View
    private lateinit var progress: CircularProgressIndicator
    private lateinit var genreGroup: RadioGroup
    private lateinit var ageText: TextView
    private lateinit var ageSlider: RangeSlider
    private lateinit var kilometerText: TextView
    private lateinit var kilometerSlider: Slider
    private lateinit var myCountrySwitch: SwitchMaterial
    private lateinit var saveButton: MaterialButton

    /** 1 men, 2 women, 3 both, as the server's preference_genre. */
    private var genre = 3

    /**
     * Static entry point taking the activity, so a listener object can set genre. The man button
     * gives 1, the woman button 2, and any other id, the both button included, gives 3.
     */
    companion object {
        @JvmStatic
        fun onRadioCheckedChanged(activity: FilterActivity, checkedId: Int) {
            activity.genre = when (checkedId) {
                R.id.filter_rb_man -> 1
                R.id.filter_rb_woman -> 2
                else -> 3
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        val toolbar = findViewById<MaterialToolbar>(R.id.filter_toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        content = findViewById(R.id.filter_content)
        progress = findViewById(R.id.filter_progress)
        genreGroup = findViewById(R.id.filter_rg_genre)
        ageText = findViewById(R.id.filter_txt_age)
        ageSlider = findViewById(R.id.filter_slider_age)
        kilometerText = findViewById(R.id.filter_txt_kilometer)
        kilometerSlider = findViewById(R.id.filter_slider_kilometer)
        myCountrySwitch = findViewById(R.id.filter_switch_my_country)
        saveButton = findViewById(R.id.filter_btn_save)

        genreGroup.setOnCheckedChangeListener(FilterActivityRadioListener(this))
        // Both thumbs are read on every change, because the listener's value is only the thumb
        // that moved. For example, thumbs at 18 and 35 fill the label's two numbers.
        ageSlider.addOnChangeListener { slider, _, _ ->
            ageText.text = getString(R.string.filter_age_range, slider.values[0].toInt(), slider.values[1].toInt())
        }
        kilometerSlider.addOnChangeListener { _, value, _ ->
            kilometerText.text = getString(R.string.filter_kilometer_value, value.toInt())
        }
        // Slider floats are cut down to ints, and the switch is sent as 1 or 0, the same encoding
        // setPreferenceMyCountry reads back.
        saveButton.setOnClickListener {
            presenter.savePreference(
                genre,
                ageSlider.values[0].toInt(),
                ageSlider.values[1].toInt(),
                kilometerSlider.value.toInt(),
                if (myCountrySwitch.isChecked) 1 else 0
            )
        }

        // Built after all listeners are wired, so loadFilter, which needs it, runs last.
        presenter = FilterPresenter(this, SessionContext(AppServices(applicationContext), 0))
        loadFilter()
    }

    /**
     * Passes teardown on to the presenter before the activity itself is destroyed.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Checks the network before asking the presenter. When offline, nothing is loaded and only the
     * dialog shows.
     */
    fun loadFilter() {
        if (Internet.isNetworkAvailable(this)) {
            presenter.loadPreference()
        } else {
            showNoInternetDialog(this, DialogEventCallback(this, 1))
        }
    }

    /**
     * Showing the spinner hides the form. Hiding the spinner does not bring the form back; that
     * waits for showContent.
     */
    fun showLoading(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) content.visibility = View.GONE
    }

    fun showContent() {
        content.visibility = View.VISIBLE
    }

    /**
     * Disables save while a save runs, so a second tap cannot send the request again. It shares
     * the one progress indicator with loading.
     */
    fun showSaving(saving: Boolean) {
        saveButton.isEnabled = !saving
        progress.visibility = if (saving) View.VISIBLE else View.GONE
    }

    /**
     * Does the reverse of onRadioCheckedChanged: 1 checks man, 2 checks woman, and any other value
     * checks both. check also fires the group's change listener.
     */
    fun setPreferenceGenre(preferenceGenre: Int) {
        genreGroup.check(
            when (preferenceGenre) {
                1 -> R.id.filter_rb_man
                2 -> R.id.filter_rb_woman
                else -> R.id.filter_rb_both
            }
        )
    }

    /**
     * The lower value is clamped to the slider's bounds first, then the upper value to [from,
     * valueTo], so the upper thumb never sits below the lower one. For example, with bounds
     * 18..80, a range of 15..90 becomes 18..80 and 40..30 becomes 40..40.
     */
    fun setPreferenceAge(ageOf: Int, ageUpTo: Int) {
        val from = ageOf.toFloat().coerceIn(ageSlider.valueFrom, ageSlider.valueTo)
        ageSlider.values = listOf(from, ageUpTo.toFloat().coerceIn(from, ageSlider.valueTo))
        ageText.text = getString(R.string.filter_age_range, ageSlider.values[0].toInt(), ageSlider.values[1].toInt())
    }

    /**
     * Clamped to the slider's bounds the same way. For example, 500 with an upper bound of 200
     * shows 200.
     */
    fun setPreferenceKilometer(kilometer: Int) {
        kilometerSlider.value = kilometer.toFloat().coerceIn(kilometerSlider.valueFrom, kilometerSlider.valueTo)
        kilometerText.text = getString(R.string.filter_kilometer_value, kilometerSlider.value.toInt())
    }

    /**
     * Only 1 turns the switch on; 0 or any other value leaves it off.
     */
    fun setPreferenceMyCountry(myCountry: Int) {
        myCountrySwitch.isChecked = myCountry == 1
    }

    /**
     * Any connection report ends both the loading and the saving states. The dialog appears only
     * for the INTERNET and NETWORK types.
     */
    override fun onConnectionChanged(type: ConnectionType?, soc: Int?) {
        showLoading(false)
        showSaving(false)
        if (type == ConnectionType.INTERNET || type == ConnectionType.NETWORK) {
            showNoInternetDialog(this, DialogEventCallback(this, 1))
        }
    }
}
