/*
 * Map that also declares snapshot, returning an object whose type is left open.
 */
package util.collect;

import java.util.Map;
import kotlin.jvm.internal.markers.KMappedMarker;

public interface ReadOnlyMap
        extends Map,
        KMappedMarker {
    Object snapshot();
}
