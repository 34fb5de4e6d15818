package com.cysarex.dating.chat.picker.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.common.ScreenTrackingActivity
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.picker.view.adapter.PickerViewPagerAdapter

/**
 * Shows photos full screen, one a page: key_picker_view_photos (a list of Photo) from
 * key_picker_view_position.
 */
class PickerViewActivity : ScreenTrackingActivity() {

    private lateinit var pager: ViewPager2
    private val adapter = PickerViewPagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker_view)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val photos = intent.getSerializableExtra("key_picker_view_photos") as ArrayList<Photo>? ?: ArrayList()
        adapter.addPhotos(photos)
        pager = findViewById(R.id.picker_view_pager)
        pager.adapter = adapter
        pager.setPageTransformer(PickerViewPagerAdapter.DepthPageTransformer())
        pager.setCurrentItem(intent.getIntExtra("key_picker_view_position", 0), false)
        findViewById<View>(R.id.picker_view_img_close).setOnClickListener { finish() }
    }

    /**
     * The answer to "delete this photo?": confirmed, the shown photo's id goes back in
     * key_picker_view_delete for its owner to delete; cancelled, nothing changes.
     */
    fun onPickerDialogResult(delete: Boolean, cancel: Boolean) {
        if (!delete || cancel || adapter.itemCount == 0) return
        setResult(Activity.RESULT_OK, Intent().putExtra("key_picker_view_delete", adapter.getPhoto(pager.currentItem).photoId))
        finish()
    }
}
