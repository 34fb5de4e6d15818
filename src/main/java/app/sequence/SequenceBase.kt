/*
 * Extension helpers on the SequenceBase object, one wrapping an iterator as a sequence and one
 * reading a size.
 */
package app.sequence

import util.collect.IteratorSequence

object SequenceBase : com.bumptech.glide.f_2() {

    /**
     * Wraps this iterator in a [ConstrainedOnceSequence].
     */
    fun <T> Iterator<T>.asSequence(): Sequence<T> {
        val iterable: Sequence<T> = IteratorSequence(this, 3)
        return if (iterable is ConstrainedOnceSequence<T>) iterable else ConstrainedOnceSequence(
            iterable
        )
    }

    /**
     * Only a Collection reports its size; any other Iterable returns default without being
     * iterated.
     */
    fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int =
        if (this is Collection<*>) this.size else default
}
