package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.data.PersistedDataBuilder;

/**
 * avatarView, badgeView and statusView share the PersistedDataBuilder type. photoList and
 * interestList are both RecyclerViews, and divider and footer are both plain Views. progressBar is
 * linear and spinner is circular.
 */
public final class ProfileScreenBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final PersistedDataBuilder avatarView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final PersistedDataBuilder badgeView;

    @NonNull
    public final PersistedDataBuilder statusView;

    @NonNull
    public final RecyclerView photoList;

    @NonNull
    public final RecyclerView interestList;

    @NonNull
    public final LinearProgressIndicator progressBar;

    @NonNull
    public final CircularProgressIndicator spinner;

    @NonNull
    public final View divider;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final View footer;

    /**
     * Because of those shared types, a misplaced argument compiles silently. Keep the order root,
     * container, avatar, name, badge, status, photo list, interest list, progress bar, spinner,
     * divider, toolbar, footer.
     */
    public ProfileScreenBinding(@NonNull final ConstraintLayout root,
                                @NonNull final LinearLayout container,
                                @NonNull final PersistedDataBuilder avatarView,
                                @NonNull final TextView nameText,
                                @NonNull final PersistedDataBuilder badgeView,
                                @NonNull final PersistedDataBuilder statusView,
                                @NonNull final RecyclerView photoList,
                                @NonNull final RecyclerView interestList,
                                @NonNull final LinearProgressIndicator progressBar,
                                @NonNull final CircularProgressIndicator spinner,
                                @NonNull final View divider,
                                @NonNull final MaterialToolbar toolbar,
                                @NonNull final View footer) {
        this.container = container;
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.badgeView = badgeView;
        this.statusView = statusView;
        this.photoList = photoList;
        this.interestList = interestList;
        this.progressBar = progressBar;
        this.spinner = spinner;
        this.divider = divider;
        this.toolbar = toolbar;
        this.footer = footer;
    }
}
