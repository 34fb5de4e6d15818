/*
 * Frees camera output surfaces once a result is delivered, and the mode chosen at construction
 * decides which cleanup runs on the owner and resource pair. Mode 0 releases a Surface and its
 * SurfaceTexture. Mode 1 and every other value close a SurfaceOutput and drop its entry from the
 * owner's outputSurfaces map. If an entry existed, they then detach the mapped Surface from the
 * owner's GlRenderer, after the renderer's init state and GL thread are checked.
 */
package camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.pool.Consumer;
import app.tasks.CameraRequest;
import app.tasks.GlRenderer;

import effects.EffectProcessor;
import gl.GlUtils;
import imaging.SurfaceOutput;
import imaging.SurfaceOutputEvent;
import imaging.SurfaceResult;

public final class SurfaceCleanupConsumer implements Consumer {
    /**
     * 0 means a Surface owner, 1 means a CameraRequest owner, and any other value means an
     * EffectProcessor owner.
     */
    public final int mode;
    public final Object owner;
    public final Object resource;

    public SurfaceCleanupConsumer(int mode, Object owner, Object resource) {
        this.mode = mode;
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public final void accept(Object result) {
        switch (mode) {
            case 0:
                Surface surface = (Surface) owner;
                SurfaceTexture surfaceTexture = (SurfaceTexture) resource;
                SurfaceResult surfaceResult = (SurfaceResult) result;
                surface.release();
                surfaceTexture.release();
                break;

            case 1:
                CameraRequest request = (CameraRequest) owner;
                SurfaceOutput requestOutput = (SurfaceOutput) resource;
                SurfaceOutputEvent requestEvent = (SurfaceOutputEvent) result;
                requestOutput.close();
                // remove returns null if this output was never registered or was already removed,
                // and that skips the renderer step.
                Surface requestSurface = (Surface) request.outputSurfaces.remove(requestOutput);
                if (requestSurface != null) {
                    GlRenderer requestRenderer = request.renderer;
                    GlUtils.checkInitState(requestRenderer.initState, true);
                    GlUtils.checkGlThread(requestRenderer.glThread);
                    requestRenderer.removeOutputSurface(requestSurface, true);
                }
                break;

            // Runs the same steps as case 1, but takes the map and renderer from an
            // EffectProcessor. The casts throw ClassCastException when owner or resource does not
            // match the mode.
            default:
                EffectProcessor processor = (EffectProcessor) owner;
                SurfaceOutput processorOutput = (SurfaceOutput) resource;
                SurfaceOutputEvent processorEvent = (SurfaceOutputEvent) result;
                processorOutput.close();
                Surface processorSurface = (Surface) processor.outputSurfaces.remove(processorOutput);
                if (processorSurface != null) {
                    GlRenderer processorRenderer = processor.renderer;
                    GlUtils.checkInitState(processorRenderer.initState, true);
                    GlUtils.checkGlThread(processorRenderer.glThread);
                    processorRenderer.removeOutputSurface(processorSurface, true);
                }
        }
    }
}
