/*
 * Keeps the FrameLayout of a layout rooted in a LinearLayout in one final field, which the
 * constructor assigns once.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class OverlayFrameBinding {
    @NonNull
    public final FrameLayout frameContainer;

    public OverlayFrameBinding(@NonNull final LinearLayout container,
                               @NonNull final FrameLayout frameContainer) {
        this.frameContainer = frameContainer;
    }
}
