package bindings

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import com.cysarex.dating.chat.common.view.button.LoadingButton

/**
 * Views of fragment_register_google_upload_image: skip ([cancelButton], its frame and progress),
 * the photo frame that opens the gallery ([thumbButton]), the camera icon shown while no photo is
 * held ([thumbLayout]), the delete icon, the photo and Next.
 */
class RegisterGoogleUploadImageBinding(
    val cancelButton: Button,
    val cancelLayout: FrameLayout,
    val thumbButton: FrameLayout,
    val thumbLayout: ImageButton,
    val deleteImage: ImageView,
    val thumbImage: ImageView,
    val progressBar: ProgressBar,
    val nextButton: LoadingButton
)
