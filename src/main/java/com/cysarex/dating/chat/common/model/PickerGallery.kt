package com.cysarex.dating.chat.common.model

import android.graphics.Bitmap
import android.net.Uri

/**
 * Model type for store gallery picker information
 * @property id Gallery id
 * @property url url of gallery
 * @property urlBitmap bitmap of gallery
 */
data class PickerGallery(
    var id: String? = null,
    var url: Uri? = null,
    var urlBitmap: Bitmap? = null
)
