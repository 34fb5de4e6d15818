/*
 * A mutable holder for two s2_2 values, with no checks or behaviour.
 */
package camera;

import androidx.camera.core.impl.s2_2;

public final class ConfigPair {
    public s2_2 first;
    public s2_2 second;
}
