package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Same fields and argument order as FrameToolbarBinding: root, content frame, toolbar. Both stored
 * views are fixed at construction.
 */
public final class ContentToolbarBinding {
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MaterialToolbar toolbar;

    public ContentToolbarBinding(@NonNull final ConstraintLayout root,
                                 @NonNull final FrameLayout contentFrame,
                                 @NonNull final MaterialToolbar toolbar) {
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }
}
