/*
 * Holds a FrameLayout container and an ImageView of one layout in final fields, each assigned once
 * from the constructor's arguments in the given order.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class FrameImageBinding {
    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView imageView;

    public FrameImageBinding(@NonNull final FrameLayout frameContainer,
                             @NonNull final ImageView imageView) {
        this.frameContainer = frameContainer;
        this.imageView = imageView;
    }
}
