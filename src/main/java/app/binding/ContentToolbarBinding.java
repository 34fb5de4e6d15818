package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of activity_video_random: the container of the search/call fragments, the toolbar and
 * the root again as background (its drawable is the animated background).
 */
public final class ContentToolbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout videoRandomFragment;

    @NonNull
    public final Toolbar videoRandomToolbar;

    @NonNull
    public final ConstraintLayout background;

    public ContentToolbarBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final FrameLayout videoRandomFragment,
            @NonNull final Toolbar videoRandomToolbar,
            @NonNull final ConstraintLayout background) {
        this.rootView = rootView;
        this.videoRandomFragment = videoRandomFragment;
        this.videoRandomToolbar = videoRandomToolbar;
        this.background = background;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
