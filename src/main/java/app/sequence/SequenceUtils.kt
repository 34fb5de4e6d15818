/*
 * Sequence extensions that join elements into a string, limit an iterator-backed sequence to its
 * first n elements, and collect a sequence into a list with shortcuts for empty and one-element
 * input.
 */
package app.sequence

import app.text.StringUtils
import util.collect.EmptyList
import util.collect.IteratorSequence

object SequenceUtils {
    fun <T> Sequence<T>.joinToString(separator: String): String {
        val buffer = StringBuilder()
        val prefix = ""
        val postfix = ""
        buffer.append(prefix)
        var count = 0
        for (element in this) {
            // The separator goes before every element but the first, so a, b and c with ", " yield
            // "a, b, c".
            if (++count > 1) buffer.append(separator)

            com.facebook.appevents.j_2.g(buffer, element, null)
        }
        buffer.append(postfix)
        return buffer.toString()
    }

    fun <T> IteratorSequence<T>.take(n: Int): Sequence<T> {
        require(n >= 0) { StringUtils.concat("Requested element count ", n, " is less than zero.") }
        val sequence: Any = this
        return if (n == 0) {
            EmptySequence
        } else if (sequence is ConstrainableSequence<*>) {
            @Suppress("UNCHECKED_CAST")
            (sequence as ConstrainableSequence<T>).take(n)
        } else {
            SequenceSlice(this, n, 1)
        }
    }

    fun <T> Sequence<T>.toList(): List<T> {
        val iterator = iterator()
        // Empty input returns the shared EmptyList and a single element goes to f_2.X, so an
        // ArrayList is built only for two or more elements.
        if (!iterator.hasNext()) {
            return EmptyList
        }
        val first = iterator.next()
        if (!iterator.hasNext()) {
            return com.bumptech.glide.f_2.X(first)
        }
        val list = ArrayList<T>()
        list.add(first)
        while (iterator.hasNext()) {
            list.add(iterator.next())
        }
        return list
    }
}
