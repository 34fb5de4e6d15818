/*
 * An immutable snapshot of a zoom ratio, its max and min bounds, and a linear zoom value. Equality
 * and hashing use the exact bit patterns of all four floats.
 */
package camera;

public final class ZoomState {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    public ZoomState(
            float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZoomState) {
            ZoomState that = (ZoomState) o;
            // floatToIntBits makes NaN equal to NaN and tells 0.0f apart from -0.0f, which == does
            // not. This keeps equals consistent with hashCode.
            return Float.floatToIntBits(zoomRatio) == Float.floatToIntBits(that.zoomRatio)
                    && Float.floatToIntBits(maxZoomRatio) == Float.floatToIntBits(that.maxZoomRatio)
                    && Float.floatToIntBits(minZoomRatio) == Float.floatToIntBits(that.minZoomRatio)
                    && Float.floatToIntBits(linearZoom) == Float.floatToIntBits(that.linearZoom);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in
        // that field's bits, with int overflow wrapping silently. For example, if all four fields
        // are 0.0f, each XOR adds nothing and the result is 1000003 to the fourth power, wrapped
        // to 32 bits.
        int h = 1;
        h *= 1000003;
        h ^= Float.floatToIntBits(zoomRatio);
        h *= 1000003;
        h ^= Float.floatToIntBits(maxZoomRatio);
        h *= 1000003;
        h ^= Float.floatToIntBits(minZoomRatio);
        h *= 1000003;
        h ^= Float.floatToIntBits(linearZoom);
        return h;
    }

    @Override
    public String toString() {
        // The label reads ImmutableZoomState, not the class name, so code that parses this text
        // must match that label.
        return "ImmutableZoomState{"
                + "zoomRatio=" + zoomRatio + ", "
                + "maxZoomRatio=" + maxZoomRatio + ", "
                + "minZoomRatio=" + minZoomRatio + ", "
                + "linearZoom=" + linearZoom
                + "}";
    }
}
