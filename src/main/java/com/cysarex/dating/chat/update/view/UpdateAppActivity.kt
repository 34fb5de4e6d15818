package com.cysarex.dating.chat.update.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.profile.profile.view.ProfileActionClickListener

/** Asks for a newer version; the button opens the app's store page (ProfileActionClickListener 6). */
class UpdateAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_app)
        findViewById<View>(R.id.update_app_btn_update).setOnClickListener(ProfileActionClickListener(this, 6))
    }
}
