/*
 * Adapts a w_2 object to ImageInfo by passing each call straight through: getTags goes to its c
 * method, and populateMetadata goes to its a method.
 */
package camera;

import androidx.camera.core.impl.o2_2;
import androidx.camera.core.impl.w_2;

import capture.CaptureMetadata;
import imaging.ImageInfo;

/**
 * An {@link ImageInfo} that forwards calls to a wrapped delegate.
 */
public final class ForwardingCameraCallback implements ImageInfo {
    /**
     * Set once in the constructor and never null-checked, so a null delegate fails on the first
     * forwarded call.
     */
    public final w_2 delegate;

    public ForwardingCameraCallback(w_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public o2_2 getTags() {
        return delegate.c();
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    @Override
    public void populateMetadata(CaptureMetadata cameraCaptureResult) {
        delegate.a(cameraCaptureResult);
    }

}
