/*
 * Forwards the PixelCopy result code, such as PixelCopy.SUCCESS, with both stored objects to C9.a.
 */
package app.dispatch2

import android.view.PixelCopy
import com.inmobi.media.C9
import kotlin.jvm.internal.w_2

class PixelCopyListener(val reference: w_2, val target: C9) :
    PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        C9.a(this.reference, this.target, copyResult)
    }
}
