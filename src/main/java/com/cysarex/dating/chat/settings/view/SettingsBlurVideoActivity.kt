/*
 * Loads the blur setting, shows it on a switch and saves each later change. load() disables the
 * switch and removes its listener before asking the presenter, so setting the loaded value through
 * showBlurStatus saves nothing. hideLoading then enables the switch and attaches the saving
 * listener. A listener attached before the value arrives would send the loaded value back as a
 * change.
 */
package com.cysarex.dating.chat.settings.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.data.DataSourceProvider
import app.di.Services
import app.markers.SettingsBlurVideoView
import app.presenter.BlurVideoPresenter
import app.ui.dialog.showNoInternetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.google.android.material.appbar.MaterialToolbar

/** Whether the user's video is blurred in calls: the current value is loaded, then each change is saved. */
class SettingsBlurVideoActivity : AppCompatActivity(), SettingsBlurVideoView {

    lateinit var presenter: BlurVideoPresenter
    private lateinit var progress: ProgressBar
    private lateinit var blurSwitch: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_blur_video)
        findViewById<MaterialToolbar>(R.id.settings_blur_video_toolbar).setNavigationOnClickListener { finish() }
        progress = findViewById(R.id.settings_blur_video_progress)
        blurSwitch = findViewById(R.id.settings_blur_video_switch)
        presenter = BlurVideoPresenter(this, DataSourceProvider(Services(applicationContext)))
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        blurSwitch.isEnabled = false
        blurSwitch.setOnCheckedChangeListener(null)
        presenter.loadBlur()
    }

    fun showBlurStatus(status: Int) {
        // Only 1 turns the switch on, and 0 or any other value leaves it off.
        blurSwitch.isChecked = status == 1
    }

    /** The load has ended: from now on a change of the switch is the user's and is saved. */
    fun hideLoading() {
        progress.visibility = View.GONE
        blurSwitch.isEnabled = true
        // Checked saves 1 and unchecked saves 0, the same encoding that showBlurStatus reads.
        blurSwitch.setOnCheckedChangeListener { _, checked -> presenter.updateBlur(if (checked) 1 else 0) }
    }

    override fun onConnectionChanged(type: ConnectionType, soc: Int?) {
        if (type == ConnectionType.INTERNET && soc != 2) {
            // Only the progress bar is hidden here. A retry runs load() again, which removes the
            // listener before the new value arrives.
            progress.visibility = View.GONE
            showNoInternetDialog(this) { retry, _ -> if (retry) load() }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
