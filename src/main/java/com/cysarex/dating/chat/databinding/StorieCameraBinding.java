/*
 * Holds the views of the story camera screen as typed fields. The constructor stores the seven
 * views it is given, and getRoot returns the outer ConstraintLayout, so a host can show the layout
 * and reach each control without looking it up.
 */
package com.cysarex.dating.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cysarex.dating.chat.common.view.camera.CameraVideoButton;

import org.wysaid.view.CameraRecordGLSurfaceView;

/** activity_storie_camera's binding: filter, flip, record and close buttons, countdown, camera view. */
public final class StorieCameraBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView btnFilter;
    @NonNull
    public final ImageView btnFlip;
    @NonNull
    public final CameraVideoButton recordBtn;
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView count;
    @NonNull
    public final CameraRecordGLSurfaceView cameraFilter;

    /**
     * Every view is passed in already found. Because the fields are final, one binding stays tied
     * to the one inflated layout it was built from.
     */
    public StorieCameraBinding(@NonNull ConstraintLayout root, @NonNull ImageView btnFilter, @NonNull ImageView btnFlip,
                               @NonNull CameraVideoButton recordBtn, @NonNull ImageView close, @NonNull TextView count,
                               @NonNull CameraRecordGLSurfaceView cameraFilter) {
        this.root = root;
        this.btnFilter = btnFilter;
        this.btnFlip = btnFlip;
        this.recordBtn = recordBtn;
        this.close = close;
        this.count = count;
        this.cameraFilter = cameraFilter;
    }

    /**
     * Returns the layout passed as root.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
