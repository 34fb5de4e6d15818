package app.imagepicker

import android.os.Bundle
import app.imagepicker.a_2
import com.github.dhaval2404.imagepicker.ImagePickerActivity

class ImagePickerMimeTypes(activity: ImagePickerActivity) : a_2(activity) {
    /**
     * A list of type of mime types allowed. i.e: (video/mp4) return an empty list if there are no
     * limitations.
     */
    val mimeTypes: Array<String>

    init {
        // A missing extras bundle or missing key both give an empty array, meaning no limitation.
        mimeTypes = (activity.intent.extras ?: Bundle()).getStringArray("extra.mime_types") ?: arrayOf()
    }
}
