/*
 * ListIterator over a ReadOnlyList that can move both ways but rejects add and set with
 * UnsupportedOperationException. position, kept in the ArrayIterator base, is the index of the
 * next element.
 */
package util.collect;

import app.view.ArrayIterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import shared.DispatchingHandler;

public final class ReadOnlyListIterator
        extends ArrayIterator
        implements ListIterator {
    public final ReadOnlyList list;
    public ReadOnlyListIterator(ReadOnlyList list, int index){
        super(list,5);
        this.list=list;
        DispatchingHandler.checkPositionIndex(index,list.count());
        // position may equal count, which starts the iterator past the last element.
        this.position=index;
    }
    public final boolean hasPrevious(){
        return position>0;
    }
    public final int nextIndex(){
        return position;
    }
    public final int previousIndex(){
        // Returns -1 at the start, as ListIterator requires.
        return position-1;
    }

    /**
     * Decrements before reading: from position 3 it returns element 2 and leaves position at 2; at
     * 0 it throws NoSuchElementException.
     */
    public final Object previous(){
        if(!hasPrevious()){
            throw new NoSuchElementException();
        }else{
            position--;
            return this.list.get(this.position);
        }
    }
    public final void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");

    }
    public final void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }


}
