/*
 * Holds the views of the story viewer screen. These are the media area with its image preview,
 * video player and progress indicator, the call button, and the toolbar with the author's thumb,
 * title and two status icons. Its single constructor only stores the views it is given, and the
 * class declares no lookup of its own. Whoever builds it must find each view and pass it in.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views of activity_profile_view_story: the story (image or video) with its progress, the call
 * button and the toolbar showing the author (thumb, name, verified and online marks).
 */
public final class ProfileViewStoryBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Button profileViewStoryBtnCall;

    @NonNull
    public final ImageView profileViewStoryImagePreview;

    @NonNull
    public final CircularProgressIndicator profileViewStoryProgressbar;

    @NonNull
    public final Toolbar profileViewStoryToolbar;

    @NonNull
    public final ImageView profileViewStoryToolbarImgChecked;

    @NonNull
    public final ImageView profileViewStoryToolbarImgOnline;

    @NonNull
    public final CircleImageView profileViewStoryToolbarThumb;

    @NonNull
    public final TextView profileViewStoryToolbarTitle;

    @NonNull
    public final PlayerView profileViewStoryVideo;

    /**
     * Three parameters are ImageViews: the preview, the verified mark and the online mark. A
     * caller passing them in another order gets no compile error but shows each image in the wrong
     * place. The root is kept as a public field named root rather than behind a getRoot method.
     */
    public ProfileViewStoryBinding(@NonNull final ConstraintLayout root,
                                   @NonNull final Button profileViewStoryBtnCall,
                                   @NonNull final ImageView profileViewStoryImagePreview,
                                   @NonNull final CircularProgressIndicator profileViewStoryProgressbar,
                                   @NonNull final Toolbar profileViewStoryToolbar,
                                   @NonNull final ImageView profileViewStoryToolbarImgChecked,
                                   @NonNull final ImageView profileViewStoryToolbarImgOnline,
                                   @NonNull final CircleImageView profileViewStoryToolbarThumb,
                                   @NonNull final TextView profileViewStoryToolbarTitle,
                                   @NonNull final PlayerView profileViewStoryVideo) {
        // Every field is final and set only here, so an instance keeps the same views for its
        // whole life. A fresh inflation needs a new instance.
        this.root = root;
        this.profileViewStoryBtnCall = profileViewStoryBtnCall;
        this.profileViewStoryImagePreview = profileViewStoryImagePreview;
        this.profileViewStoryProgressbar = profileViewStoryProgressbar;
        this.profileViewStoryToolbar = profileViewStoryToolbar;
        this.profileViewStoryToolbarImgChecked = profileViewStoryToolbarImgChecked;
        this.profileViewStoryToolbarImgOnline = profileViewStoryToolbarImgOnline;
        this.profileViewStoryToolbarThumb = profileViewStoryToolbarThumb;
        this.profileViewStoryToolbarTitle = profileViewStoryToolbarTitle;
        this.profileViewStoryVideo = profileViewStoryVideo;
    }
}
