/*
 * Keeps the FrameLayout of a layout whose root is a LinearLayout in one final field set by the
 * constructor.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class FrameHostBinding {
    @NonNull
    public final FrameLayout hostFrame;

    public FrameHostBinding(@NonNull final LinearLayout container,
                            @NonNull final FrameLayout hostFrame) {
        this.hostFrame = hostFrame;
    }
}
