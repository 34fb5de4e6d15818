/*
 * Base set whose size is whatever the subclass's count returns; subclasses still provide iterator.
 */
package util.collect;

import java.util.AbstractSet;
import java.util.Set;
import kotlin.jvm.internal.markers.KMutableSet;

public abstract class AbstractReadOnlySet extends AbstractSet
        implements Set,
        KMutableSet {

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();
}
