/*
 * Holds a video screen's ExoPlayer PlayerView, a thumbnail ImageView, a circular progress
 * indicator and a toolbar in final fields, all set once by the constructor from views the caller
 * found.
 */
package app.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PlayerBinding {
    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final CircularProgressIndicator bufferIndicator;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final PlayerView playerView;

    /**
     * The parameters after the root all have distinct types, so a wrong order fails to compile.
     * The PlayerView comes last among the arguments even though it is declared last among the
     * fields too.
     */
    public PlayerBinding(@NonNull final ConstraintLayout root,
                         @NonNull final ImageView thumbnailView,
                         @NonNull final CircularProgressIndicator bufferIndicator,
                         @NonNull final MaterialToolbar toolbar,
                         @NonNull final PlayerView playerView) {
        this.thumbnailView = thumbnailView;
        this.bufferIndicator = bufferIndicator;
        this.toolbar = toolbar;
        this.playerView = playerView;
    }
}
