package com.cysarex.dating.chat.historic.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cysarex.dating.chat.R

/** The call history screen (opened from a call notification); the list is [HistoricFragment]. */
class HistoricActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_historic)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.historic_fragment, HistoricFragment())
                .commit()
        }
    }
}
