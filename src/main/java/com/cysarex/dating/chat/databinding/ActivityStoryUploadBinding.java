/*
 * Holds the views of the story upload screen as typed fields so callers reach them without
 * lookups. The constructor stores the five views it is given, and getRoot returns the outer
 * ConstraintLayout, the view a host shows.
 */
package com.cysarex.dating.chat.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

/** activity_story_upload's binding: save button, top bar with its cancel image, and the video. */
public final class ActivityStoryUploadBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button storyUploadBottomBtnSave;
    @NonNull
    public final ConstraintLayout storyUploadTop;
    @NonNull
    public final ImageView storyUploadTopImgCancel;
    @NonNull
    public final PlayerView storyUploadVideo;

    /**
     * The caller must pass views it has already found in the inflated layout. Nothing here looks
     * them up or checks them.
     */
    public ActivityStoryUploadBinding(@NonNull ConstraintLayout root, @NonNull Button storyUploadBottomBtnSave,
                                      @NonNull ConstraintLayout storyUploadTop, @NonNull ImageView storyUploadTopImgCancel,
                                      @NonNull PlayerView storyUploadVideo) {
        this.root = root;
        this.storyUploadBottomBtnSave = storyUploadBottomBtnSave;
        this.storyUploadTop = storyUploadTop;
        this.storyUploadTopImgCancel = storyUploadTopImgCancel;
        this.storyUploadVideo = storyUploadVideo;
    }

    /**
     * Returns the same layout that was passed as root.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
