package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of activity_video_call: the container of the call fragment and the toolbar. The
 * ConstraintLayout root is passed first and again last (as the layout's root view).
 */
public final class FrameToolbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout videoCallFragment;

    @NonNull
    public final Toolbar videoCallToolbar;

    public FrameToolbarBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final FrameLayout videoCallFragment,
            @NonNull final Toolbar videoCallToolbar,
            @NonNull final ConstraintLayout videoCallRoot) {
        this.rootView = rootView;
        this.videoCallFragment = videoCallFragment;
        this.videoCallToolbar = videoCallToolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
