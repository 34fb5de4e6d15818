/*
 * Iterable built from either a DerivedSequence or a no-argument action, remembered by index. Index
 * 1 returns the sequence's own iterator; index 0 invokes the action on each iterator call and
 * wraps the Iterator it returns.
 */
package util.collect;

import app.sequence.Sequence;
import java.util.Iterator;
import lambdas.NoArgAction;
import sequences.DerivedSequence;
import typemarkers.KMappedMarker;

public final class DeferredIterable
        implements Iterable,
        KMappedMarker {

    public final int index;

    public final Object source;

    public DeferredIterable(DerivedSequence source) {
        this.index=1;
        this.source = source;
    }

    public DeferredIterable(androidx.activity.e_2 source) {
        this.index=0;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        int index =this.index;
        Object source=this.source;
        switch (index){
            default:
                // Relies on the stored source being a Sequence; otherwise this cast throws
                // ClassCastException.
                return ((Sequence)source).iterator();
            case 0:
                // The action runs again on every iterator call, so each pass starts from a new
                // Iterator.
                return new WrappingIterator((Iterator)((NoArgAction)source).invoke());
        }
    }
}
