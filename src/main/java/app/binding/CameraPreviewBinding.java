/*
 * Holds a camera screen's record button and its CameraX PreviewView, which shows the live camera
 * feed, in final fields set once from the caller's views.
 */
package app.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;

import com.cysarex.dating.chat.common.view.camera.CameraVideoButton;

public final class CameraPreviewBinding {
    @NonNull
    public final CameraVideoButton recordButton;

    @NonNull
    public final PreviewView previewView;

    public CameraPreviewBinding(@NonNull final CameraVideoButton recordButton,
                                @NonNull final ImageView imageView,
                                @NonNull final PreviewView previewView) {
        this.recordButton = recordButton;
        this.previewView = previewView;
    }
}
