/*
 * Binds the photo step's layout. [bind] looks up each required child by id and fails on the first
 * one that is absent, so a fragment gets either every view or an exception.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.button.LoadingButton

/** Views of fragment_register_upload_image (the email registration's photo step). */
class RegisterUploadImageBinding(
    private val rootView: ConstraintLayout,
    val registerBtnNext: LoadingButton,
    val registerBtnNextCancel: Button,
    val registerPbNextCancel: ProgressBar,
    val registerUploadImageFlThumb: FrameLayout,
    val registerUploadImageImgDelete: ImageView,
    val registerUploadImageImgThumb: ImageView,
    val registerUploadImageImgbThumb: ImageButton
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /** Throws NullPointerException naming the first view the layout lacks. */
        @JvmStatic
        fun bind(root: View): RegisterUploadImageBinding {
            // Each lookup takes its view type from the constructor parameter it fills, and
            // getResourceName turns the id into its readable resource name for the message.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            // The cast throws ClassCastException when the layout's top view is not a
            // ConstraintLayout. The arguments follow the constructor's order, so a new view must
            // be added in both places.
            return RegisterUploadImageBinding(
                root as ConstraintLayout,
                find(R.id.register_btn_next),
                find(R.id.register_btn_next_cancel),
                find(R.id.register_pb_next_cancel),
                find(R.id.register_upload_image_fl_thumb),
                find(R.id.register_upload_image_img_delete),
                find(R.id.register_upload_image_img_thumb),
                find(R.id.register_upload_image_imgb_thumb)
            )
        }
    }
}
