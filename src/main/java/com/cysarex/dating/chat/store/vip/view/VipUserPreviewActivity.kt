package com.cysarex.dating.chat.store.vip.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cysarex.dating.chat.R

/** What VIP gives, with a button that opens the VIP store in its place. */
class VipUserPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_user_preview)
        findViewById<android.view.View>(R.id.vip_preview_btn).setOnClickListener(VipClickListener(this, 2))
    }
}
