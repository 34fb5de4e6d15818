/*
 * Lazy view that either skips the first count elements (mode 0) or keeps only them (mode 1),
 * folding later drop and take calls into one view where possible.
 */
package app.sequence

import util.collect.SliceIterator

class SequenceSlice<T>(
    val sequence: Sequence<T>,
    val count: Int,
    val mode: Int
) : Sequence<T>, ConstrainableSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        return if (mode == 0) {
            // Skips add up: dropping 3 from a drop-2 view gives a drop-5 view over the source; a
            // negative sum means Int overflow, so the view is nested instead.
            val delta = count + n
            if (delta < 0) {
                SequenceSlice(this, n, 0)
            } else {
                SequenceSlice(sequence, delta, 0)
            }
        } else {
            if (n >= count) EmptySequence else SubSequence(sequence, n, count)
        }
    }

    override fun take(n: Int): Sequence<T> {
        return if (mode == 0) {
            val delta = count + n
            if (delta < 0) {
                SequenceSlice(this, n, 1)
            } else {
                // Taking n after skipping count keeps source positions count up to count + n.
                SubSequence(sequence, count, delta)
            }
        } else {
            // Taking at least count elements from a take view changes nothing, so the same view is
            // returned.
            if (n >= count) this else SequenceSlice(sequence, n, 1)
        }
    }

    override fun iterator(): Iterator<T> {
        return if (mode == 0) SliceIterator(this) else SliceIterator(this, 0)
    }
}
