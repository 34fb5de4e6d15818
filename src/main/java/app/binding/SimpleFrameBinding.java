/*
 * Keeps a layout's FrameLayout, nested under a LinearLayout root, in one final field assigned once
 * by the constructor.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class SimpleFrameBinding {
    @NonNull
    public final FrameLayout frameContainer;

    public SimpleFrameBinding(@NonNull final LinearLayout container,
                              @NonNull final FrameLayout frameContainer) {
        this.frameContainer = frameContainer;
    }
}
