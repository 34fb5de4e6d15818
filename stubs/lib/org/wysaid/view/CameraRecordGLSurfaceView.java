// Stand-in for android-gpuimage-plus's CameraRecordGLSurfaceView (org.wysaid:gpuimage-plus, not served): the camera
// view with filters and video recording that the story camera uses. The host has no camera: the view is a plain dark
// frame, filters are only remembered, and a recording writes a small plain MP4 file (a bare "ftyp" header) to the
// path given, so the screens after it get a file.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecordGLSurfaceView extends FrameLayout {
    private static final byte[] MP4_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private OnCreateCallback onCreateCallback;
    private boolean created;
    private boolean cameraBackForward = true;
    private boolean fitFullView;
    private int recordWidth = 480;
    private int recordHeight = 640;
    private String filterConfig;
    private float filterIntensity = 1.0f;
    private String recordingFile;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Size of the recorded video; takes effect from the next recording. */
    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    /** false opens the front camera. */
    public void presetCameraForward(boolean isBackForward) {
        cameraBackForward = isBackForward;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    /** Called once the camera is open: at once if it already is, else when the view is attached. */
    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
        if (created && callback != null) post(callback::createOver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        created = true;
        OnCreateCallback callback = onCreateCallback;
        if (callback != null) post(callback::createOver);
    }

    public synchronized boolean isRecording() {
        return recordingFile != null;
    }

    public void startRecording(String filename, StartRecordingCallback callback) {
        boolean started;
        synchronized (this) {
            started = write(filename, new byte[0]);
            recordingFile = started ? filename : null;
        }
        if (callback != null) post(() -> callback.startRecordingOver(started));
    }

    public void endRecording(EndRecordingCallback callback) {
        synchronized (this) {
            if (recordingFile != null) write(recordingFile, MP4_HEADER);
            recordingFile = null;
        }
        if (callback != null) post(callback::endRecordingOK);
    }

    private static boolean write(String filename, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(filename)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface OnCreateCallback {
        void createOver();
    }

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }
}
