/*
 * Base list whose size delegates to the subclass's count; subclasses supply count and getItem.
 */
package util.collect;

import java.util.AbstractList;
import java.util.List;
import kotlin.jvm.internal.markers.KMutableList;

public abstract class AbstractReadOnlyList extends AbstractList
        implements List,
        KMutableList {

    @Override
    public final int size() {
        return count();
    }

    /**
     * Must not be negative, since size returns it directly.
     */
    public abstract int count();

    public abstract Object getItem(int index);

    @Override
    public final Object remove(int index){
        return getItem(index);
    }
}
