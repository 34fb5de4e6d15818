/*
 * Walks a ring buffer's stored items in order from startIndex, wrapping past the end of the items
 * array, and yields the count() items captured at construction. hasNext computes the next item
 * lazily and caches it in nextValue. next returns the cached item or computes one, and remove
 * always throws UnsupportedOperationException.
 */
package util.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;
import typemarkers.KMappedMarker;

public final class RingBufferIterator implements
        Iterator,
        KMappedMarker {
    public final RingBuffer buffer;
    // 0: not computed, 1: value ready, 2: done, 3: computing
    public int state;
    /**
     * Items left to yield; count is read once, so later changes to the buffer's size are not seen.
     */
    public int remaining;
    public int index;
    public Object nextValue;
    public RingBufferIterator(RingBuffer buffer) {
        this.buffer=buffer;
        this.remaining=buffer.count();
        this.index=buffer.startIndex;
    }

    public final boolean hasNextState() {
        int state=this.state;
        boolean result;
        switch (state) {
            case 0:
                result = computeNext();
                break;
            case 1:
                result = true;
                break;
            case 2:
                result = false;
                break;
            default:
                // State 3 remains only if computeNext threw partway through.
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
        }
        return result;
    }

    public final Object nextValue(){
        int state=this.state;
        Object result;
        // A value cached by hasNext is handed out without advancing again, so hasNext then next
        // moves one step.
        if(state==1){
            this.state=0;
            result=this.nextValue;
        }else if(state==2||!this.computeNext()){
            throw new NoSuchElementException();
        }else{
            this.state=0;
            result=this.nextValue;
        }
        return result;
    }

    public final void throwReadOnly() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    public final boolean computeNext(){
        // Marking state 3 first means a failure while reading leaves the iterator refusing further
        // hasNext calls.
        this.state=3;
        int remaining=this.remaining;
        if(remaining==0){
            this.state=2;
        }else{
            this.nextValue=buffer.items[index];
            this.state=1;
            // Wraps the read position: with capacity 4 and startIndex 3, items are read at 3, then
            // 0, 1 and so on.
            this.index=(index+1)%buffer.capacity;
            remaining--;
            this.remaining=remaining;
        }
        return this.state!=1?false:true;
    }

    @Override
    public boolean hasNext() {
        return hasNextState();
    }

    @Override
    public Object next() {
        return nextValue();
    }

    public final void remove(){
        throwReadOnly();
    }
}
