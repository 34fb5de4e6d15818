package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds a content frame and a toolbar. The ConstraintLayout root is passed first, then both views
 * in field order.
 */
public final class FrameToolbarBinding {
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MaterialToolbar toolbar;

    public FrameToolbarBinding(@NonNull final ConstraintLayout root,
                               @NonNull final FrameLayout contentFrame,
                               @NonNull final MaterialToolbar toolbar) {
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }
}
