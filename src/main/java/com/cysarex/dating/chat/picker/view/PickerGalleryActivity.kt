/*
 * Lists the device's photos in a three-column grid and returns one of them as a uri string.
 * onCreate sets up the grid and the send button, then either loads the images at once or shows
 * only the folder row and asks for read permission, loading the images once it is granted. A tap
 * on a photo goes through select, which records it in selected, enables send and puts it in the
 * top preview row. Both send and the system picker end in returnUri, which sets RESULT_OK and
 * finishes.
 */
package com.cysarex.dating.chat.picker.view

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenTrackingActivity
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.PickerGallery
import com.cysarex.dating.chat.picker.view.adapter.PickerGalleryAdapter
import logging.AppLog

/**
 * Picks one photo: the device's images newest first, the chosen one shown large on top, a row that
 * opens the system picker instead. The choice goes back as a uri string in
 * key_picker_gallery_return; key_picker_gallery_type says who asked ("main" for a profile photo).
 */
class PickerGalleryActivity : ScreenTrackingActivity(), PickerGalleryAdapter.OnClickListener,
    PickerGalleryAdapter.OnPickerGalleryListener {

    private val TAG = "PickerGalleryActivity"
    private lateinit var adapter: PickerGalleryAdapter
    private lateinit var sendButton: Button
    private var selected: PickerGallery? = null

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) loadImages() }

    /**
     * The callback acts only when the system picker returns a uri, so backing out of it changes
     * nothing.
     */
    private val systemPickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) returnUri(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker_gallery)
        AppLog.logger.i(TAG, "type: ${intent.getStringExtra("key_picker_gallery_type")}")
        adapter = PickerGalleryAdapter { item -> select(item) }
        adapter.setOnClickListener(this)
        adapter.setOnPickerGalleryListener(this)
        val list = findViewById<RecyclerView>(R.id.picker_gallery_rv)
        list.layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Row 0 spans the full width only when it is the preview. Whenever an image
                // exists, the items are the preview, the folder row and the images, so 5 images
                // give 7 rows and a wide top row. A list holding only the folder row keeps that
                // row at one cell.
                override fun getSpanSize(position: Int) = if (position == 0 && adapter.itemCount > 2) 3 else 1
            }
        }
        list.adapter = adapter
        sendButton = findViewById(R.id.picker_gallery_btn_send)
        // Stays disabled until select runs, so send has a photo to return.
        sendButton.isEnabled = false
        sendButton.setOnClickListener { selected?.url?.let { returnUri(it) } }
        findViewById<View>(R.id.picker_gallery_img_close).setOnClickListener { finish() }

        // API 33 and later read images through READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages()
        } else {
            // Until access is given, the folder row alone lets the user reach the system picker.
            // If access is refused, it stays the only row.
            adapter.addItems(listOf(PickerGallery(id = "folder")))
            permissionLauncher.launch(permission)
        }
    }

    /** The device's images, newest first, after the large preview of the first and the folder row. */
    private fun loadImages() {
        val images = ArrayList<PickerGallery>()
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        try {
            // Only the id column is read, and each image's uri is built from it; use closes the
            // cursor. A null cursor leaves the list empty.
            contentResolver.query(collection, arrayOf(MediaStore.Images.Media._ID), null, null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    images.add(PickerGallery(id.toString(), ContentUris.withAppendedId(collection, id)))
                }
            }
        } catch (e: SecurityException) {
            // A refused read leaves the list empty, so only the folder row shows.
            AppLog.logger.i(TAG, "images: ${e.message}")
        }
        val items = ArrayList<PickerGallery>()
        // The newest image is added twice: once as the top preview and once as the first grid
        // cell.
        if (images.isNotEmpty()) items.add(images[0])
        items.add(PickerGallery(id = "folder"))
        items.addAll(images)
        adapter.replaceItems(items)
        // Preselects the newest image so send works right away.
        if (images.isNotEmpty()) select(images[0])
    }

    private fun select(item: PickerGallery) {
        selected = item
        sendButton.isEnabled = true
        // Without a preview row, item 0 is the folder row and is left alone.
        if (adapter.itemCount > 2) adapter.replaceFirstItem(item)
    }

    private fun returnUri(uri: Uri) {
        setResult(Activity.RESULT_OK, Intent().putExtra("key_picker_gallery_return", uri.toString()))
        finish()
    }

    /** The folder row: the system's own picker. */
    override fun onItemClick() {
        systemPickerLauncher.launch("image/*")
    }

    override fun canRecycle(): Boolean = !isDestroyed

    override fun onDestroy() {
        adapter.clearListeners()
        super.onDestroy()
    }
}
