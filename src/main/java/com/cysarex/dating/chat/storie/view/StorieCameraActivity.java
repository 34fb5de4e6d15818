/*
 * Records a short story video through a filtered GL camera view and passes the file to the upload
 * screen. onCreate builds the view binding by hand, requests camera and audio permission when it
 * is missing, and connects the record button's listener to the camera view. The flags
 * isCountingDown, isBlocked and canStartRecording are shared between the button listener and the
 * recording callbacks. A start sets canStartRecording false, and onRecordingStopped,
 * onRecordingFinished or a failed onRecordingStarted set it back. A finished recording opens
 * StoryUploadActivity and closes this screen, while a stopped or too-short one has its file
 * deleted.
 */
package com.cysarex.dating.chat.storie.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cysarex.dating.chat.common.util.Files;
import androidx.viewbinding.ViewBindings;

import com.cysarex.dating.chat.R;
import com.cysarex.dating.chat.common.view.camera.CameraVideoButton;


import java.io.File;
import java.util.Objects;

import app.ui.dialog.DialogUtilsKt;

import org.wysaid.view.CameraRecordGLSurfaceView;

import com.cysarex.dating.chat.databinding.StorieCameraBinding;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import com.cysarex.dating.chat.common.util.permission.PermissionCameraAudio;

public final class StorieCameraActivity extends AppCompatActivity {
    public int counter;
    /**
     * Created anew on each single tap that starts the countdown, and cancelled by a second tap
     * while it is still counting.
     */
    public RecordCountdownTimer countDownTimer;
    /**
     * True from the tap that starts the countdown until a second tap cancels it.
     */
    public boolean isCountingDown;
    /**
     * Set when a recording starts. onRecordingStopped reads it to delete the file, and
     * onRecordingFinished reads it to build the upload URI.
     */
    public File outputFile;
    /**
     * Assigned only at the end of onCreate and set to null in onDestroy, so each user of it checks
     * for null first.
     */
    public PermissionCameraAudio permissionHelper;
    /** The camera in use: the front one first, as presetCameraForward(false) sets it. */
    public boolean cameraBack;
    public static final int DEFAULT_STATE = 0;
    public final String TAG = "StorieCameraActivity";
    public boolean isFirstLaunch = true;
    /**
     * Guards onRecordStart against a second start while the first is still waiting for a callback
     * that frees it.
     */
    public boolean canStartRecording = true;
    /**
     * Read by onSingleTap to choose the reset branch. Every assignment in this class sets it to
     * false.
     */
    public boolean isBlocked;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. The result is forwarded to the helper only if the
     * helper exists by then.
     */
    public ActivityResultLauncher<String[]> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                if (permissionHelper != null) permissionHelper.onPermissionsResult(this.resultLauncher, result, PermissionResultCallback.INSTANCE);
            });
    public StorieCameraBinding binding_;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The root is attached later by setContentView once every
        // required child has been found.
        View view = getLayoutInflater().inflate(R.layout.activity_storie_camera, null, false);
        ConstraintLayout root = (ConstraintLayout) view;
        // the id of the first required view that could not be found
        int missingId = R.id.storie_camera_btn_filter;
        StorieCameraBinding binding = null;
        ImageView btnFilter = (ImageView) ViewBindings.findChildViewById(view, R.id.storie_camera_btn_filter);
        if (btnFilter != null) {
            missingId = R.id.storie_camera_btn_flip;
            ImageView btnFlip = (ImageView) ViewBindings.findChildViewById(view, R.id.storie_camera_btn_flip);
            if (btnFlip != null) {
                missingId = R.id.storie_camera_btn_recording;
                CameraVideoButton recordBtn = (CameraVideoButton) ViewBindings.findChildViewById(view,
                        R.id.storie_camera_btn_recording);
                if (recordBtn != null) {
                    missingId = R.id.storie_camera_close;
                    ImageView close = (ImageView) ViewBindings.findChildViewById(view, R.id.storie_camera_close);
                    if (close != null) {
                        missingId = R.id.storie_camera_txt_count_start;
                        TextView count = (TextView) ViewBindings.findChildViewById(view,
                                R.id.storie_camera_txt_count_start);
                        if (count != null) {
                            missingId = R.id.storie_camera_view;
                            CameraRecordGLSurfaceView cameraFilter = (CameraRecordGLSurfaceView) ViewBindings
                                    .findChildViewById(view, R.id.storie_camera_view);
                            if (cameraFilter != null) {
                                binding = new StorieCameraBinding(root, btnFilter, btnFlip, recordBtn, close, count,
                                        cameraFilter);
                            }
                        }
                    }
                }
            }
        }
        // A null binding means some lookup failed, and the thrown message carries that view's
        // resource name.
        if (binding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding_ = binding;
        setContentView(root);
        // The check and the request each use a throwaway helper. The helper kept in the field is
        // created at the end of this method.
        if (!new PermissionCameraAudio(this, getBaseContext()).hasPermission()) {
            new PermissionCameraAudio(this, getBaseContext()).ensurePermissionWithCallback(resultLauncher);
        }

        // The button gets its recording limits here. onResume compares its minDuration against a
        // span measured with System.currentTimeMillis.
        binding_.recordBtn.setVideoDuration(10000);
        binding_.recordBtn.setVideoMinDuration(1000);
        binding_.recordBtn.setOnClickListener(true);
        // Turns on onSingleTap delivery, which drives the countdown below.
        binding_.recordBtn.singleTapEnabled = true;
        binding_.recordBtn.setActionListener(new CameraVideoButton.ActionListener() {

            @Override
            public void onSingleTap() {
                PermissionCameraAudio permissionHelper = StorieCameraActivity.this.permissionHelper;
                // Returns only when a helper exists and reports no permission. With a null helper,
                // areEqual(null, false) is false and the tap goes through.
                if (Intrinsics.areEqual(permissionHelper != null ? permissionHelper.hasPermission() : null, false)) {
                    return;
                }
                StorieCameraActivity stories = StorieCameraActivity.this;
                // There are three cases. When idle, the tap starts the countdown and hides the
                // filter and flip buttons. While counting, it cancels and restores them. When
                // blocked, it resets the button.
                if (!stories.isCountingDown && !stories.isBlocked) {
                    stories.isCountingDown = true;
                    binding_.btnFilter.setVisibility(View.GONE);
                    binding_.btnFlip.setVisibility(View.GONE);
                    binding_.count.setVisibility(View.VISIBLE);
                    countDownTimer = new RecordCountdownTimer(StorieCameraActivity.this);
                    countDownTimer.start();
                    return;
                }
                if (isCountingDown && !isBlocked) {
                    isCountingDown = false;
                    CountDownTimer countDownTimer = StorieCameraActivity.this.countDownTimer;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    binding_.btnFilter.setVisibility(View.VISIBLE);
                    binding_.btnFlip.setVisibility(View.VISIBLE);
                    binding_.count.setVisibility(View.GONE);
                } else {
                    binding_.recordBtn.resetState();
                }
            }

            @Override
            public void onRecordStart() {
                Intrinsics.checkNotNullExpressionValue(TAG, "TAG");
                binding_.btnFlip.setVisibility(View.GONE);
                binding_.btnFilter.setVisibility(View.GONE);
                binding_.count.setVisibility(View.GONE);
                // The controls are hidden even when the start is refused, so a repeated start
                // leaves them hidden until finish or too-short shows them again.
                if (!canStartRecording) {
                    Intrinsics.checkNotNullExpressionValue(TAG, "TAG");
                    return;
                }
                canStartRecording = false;
                // If the camera view is already recording, this start ends it instead, and
                // onRecordingStopped discards the file.
                if (!binding_.cameraFilter.isRecording()) {
                    StorieCameraActivity filterCameraActivity = StorieCameraActivity.this;
                    // The name is STORIE_ followed by the current milliseconds, so each start
                    // writes a new file in the storage directory.
                    File createFile = new File(Files.INSTANCE.getStorageDir(filterCameraActivity), "STORIE_" + System.currentTimeMillis() + ".mp4");
                    filterCameraActivity.outputFile = createFile;
                    CameraRecordGLSurfaceView cameraView = binding_.cameraFilter;
                    String path = String.valueOf(createFile);
                    // The callback reports success or failure. Only a failure changes any state.
                    CameraRecordGLSurfaceView.StartRecordingCallback callback = filterCameraActivity::onRecordingStarted;
                    Objects.requireNonNull(cameraView);
                    // recording is started on the GL thread
                    cameraView.startRecording(path, callback);
                    return;
                }
                // This reached only when a recording was already running. Its file is deleted when
                // the stop completes.
                binding_.cameraFilter.endRecording(StorieCameraActivity.this::onRecordingStopped);
            }

            @Override
            public void onRecordFinish() {
                Intrinsics.checkNotNullExpressionValue(TAG, "TAG");
                binding_.btnFlip.setVisibility(View.VISIBLE);
                binding_.btnFilter.setVisibility(View.VISIBLE);
                // The recording is ended only if one is running. Its completion callback opens the
                // upload screen.
                if (binding_.cameraFilter.isRecording()) {
                    binding_.cameraFilter.endRecording(StorieCameraActivity.this::onRecordingFinished);
                }
            }

            @Override
            public void onRecordReset() {
            }

            @Override
            public void onRecordIdle() {
            }

            @Override
            public void onRecordTooShort() {
                Intrinsics.checkNotNullExpressionValue(TAG, "TAG");
                binding_.btnFlip.setVisibility(View.VISIBLE);
                binding_.btnFilter.setVisibility(View.VISIBLE);
                // The too-short recording is ended and its file deleted through
                // onRecordingStopped.
                DialogUtilsKt.showToast(StorieCameraActivity.this, getString(R.string.your_story_is_too_short));
                if (binding_.cameraFilter.isRecording()) {
                    binding_.cameraFilter.endRecording(StorieCameraActivity.this::onRecordingStopped);
                }
            }

        }

        );


        // The recording size and full-view fit are preset before the camera view creates its
        // surface.
        binding_.cameraFilter.presetRecordingSize(360, 480);
        binding_.cameraFilter.setFitFullView(true);
        binding_.cameraFilter.presetCameraForward(false);

        binding_.btnFilter.setOnClickListener(v -> applyBeautyFilter());

        binding_.btnFlip.setOnClickListener(v -> {
            // Each tap flips the flag and passes the new value straight to the camera view.
            cameraBack = !cameraBack;
            binding_.cameraFilter.presetCameraForward(cameraBack);
        });

        // The record button is enabled when the camera view's create callback runs.
        binding_.cameraFilter.setOnCreateCallback(() -> binding_.recordBtn.setEnabled(true));
        binding_.close.setOnClickListener(v -> finish());
        this.permissionHelper = new PermissionCameraAudio(StorieCameraActivity.this, getBaseContext());
    }

    @Override
    public final void onResume() {
        super.onResume();
        CameraVideoButton recordBtn = binding_.recordBtn;
        // A paused button is mid-hold. Here the hold is ended, the animations run back, and the
        // elapsed time chooses the outcome. For example, start 5000 and end 5600 with minDuration
        // 1000 gives 600 < 1000, which means onRecordTooShort. Otherwise onRecordFinish runs.
        if (recordBtn.isPaused) {
            // a recording interrupted by leaving the screen is stopped here
            recordBtn.isHolding = false;
            recordBtn.isPaused = false;
            recordBtn.recordEndTime = System.currentTimeMillis();
            recordBtn.outerAnimator.setFloatValues(recordBtn.outerStartValue, recordBtn.outerEndValue);
            recordBtn.outerAnimator.start();
            recordBtn.innerAnimator.setFloatValues(recordBtn.innerStartValue, recordBtn.innerEndValue);
            recordBtn.innerAnimator.start();
            recordBtn.progressAnimator.cancel();
            recordBtn.fadeAnimator.setFloatValues(1.0F, 0.0F);
            recordBtn.fadeAnimator.start();
            long recordStartTime = recordBtn.recordStartTime;
            if (recordBtn.recordEndTime - recordStartTime < recordBtn.minDuration) {
                CameraVideoButton.ActionListener listener = recordBtn.actionListener;
                if (listener != null) {
                    listener.onRecordTooShort();
                }
            } else {
                CameraVideoButton.ActionListener listener = recordBtn.actionListener;
                if (listener != null) {
                    listener.onRecordFinish();
                }
            }
            // Both times are zeroed so the next recording measures from a fresh start.
            recordBtn.recordStartTime = 0L;
            recordBtn.recordEndTime = 0L;
        }

        String string = getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.app_name)");
        // Runs on every resume, including the first, after the paused-button handling above.
        Files.INSTANCE.deleteAllFiles(this, string);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Intrinsics.checkNotNullParameter(strArr, "permissions");
        Intrinsics.checkNotNullParameter(iArr, "grantResults");
        super.onRequestPermissionsResult(i, strArr, iArr);
        PermissionCameraAudio permissionHelper = this.permissionHelper;
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(i, iArr, PermissionResultCallback.INSTANCE);
        }
    }

    @Override
    public final void onDestroy() {
        PermissionCameraAudio permissionHelper = this.permissionHelper;
        if (permissionHelper != null) {
            permissionHelper.release();
        }
        // Clearing the field makes the launcher lambda and the tap check skip the released helper.
        this.permissionHelper = null;
        super.onDestroy();
    }

    /** The camera could not record: the button is free again. */
    public final void onRecordingStarted(boolean success) {
        // A successful start changes nothing. The flags stay set until the recording is stopped or
        // finished.
        if (!success) {
            canStartRecording = true;
            isBlocked = false;
            binding_.recordBtn.resetState();
            DialogUtilsKt.showToast(this, getString(R.string.your_story_could_not_be_recorded));
        }
    }

    /** A recording that was stopped early or too short is dropped. */
    public final void onRecordingStopped() {
        // Frees the button for a new start. The file is deleted only if a recording had set it.
        canStartRecording = true;
        isBlocked = false;
        if (outputFile != null) {
            Files.INSTANCE.deleteFile(outputFile.getPath());
        }
    }

    /** The finished recording goes to the upload screen. */
    public final void onRecordingFinished() {
        canStartRecording = true;
        isBlocked = false;
        // The file URI is passed as a string extra, and finish keeps Back from returning to the
        // camera.
        Intent intent = new Intent(this, StoryUploadActivity.class);
        intent.putExtra("key_story_camera_uri", Uri.fromFile(outputFile).toString());
        startActivity(intent);
        finish();
    }

    public final void applyBeautyFilter() {

        // Applies a fixed filter config at intensity 1.3 and tints the button with
        // colorPrimaryDark. Calling it again reapplies the same filter, because nothing here turns
        // it off.
        binding_.cameraFilter.setFilterWithConfig("@beautify face 1 480 640");
        binding_.cameraFilter.setFilterIntensity(1.3f);
        binding_.btnFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
    }

}
