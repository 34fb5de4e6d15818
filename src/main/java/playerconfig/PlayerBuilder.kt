package playerconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import playermodel.RenderMode

/** The settings a gift player controller is built from. */
class PlayerBuilder(val context: Context, val owner: LifecycleOwner) {
    var renderMode: RenderMode = RenderMode.GL_TEXTURE_VIEW
}
