package com.cysarex.dating.chat.splash.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.network.HttpClientHolder
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.main.view.MainActivity
import services.AppServices

/**
 * The launcher: builds the HTTP client every request uses, then opens Home when a session is
 * stored, else the entry screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HttpClientHolder.init(this)
        val signedIn = AppServices(applicationContext).isCached
        startActivity(Intent(this, if (signedIn) HomeActivity::class.java else MainActivity::class.java))
        finish()
    }
}
