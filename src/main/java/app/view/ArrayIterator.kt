/*
 * Iterates one of seven sources chosen by a type code set in the constructor: 0 for a ViewGroup's
 * children, 1 to 4 for byte, int, long and short arrays, 5 for a d_2, and any other code for an
 * object array. hasNext and next share index, the position of the next element. Primitive elements
 * come back as their unsigned Kotlin counterparts, and only ViewGroup iteration supports remove.
 */
package app.view

import android.view.ViewGroup
import util.collect.d_2
import java.util.NoSuchElementException

/**
 * An [Iterator] over an array, a [d_2] list or the children of a [ViewGroup].
 */
open class ArrayIterator : MutableIterator<Any?> {
    val source: Any
    val type: Int
    var index = 0

    constructor(array: IntArray) {
        source = array
        type = 2
    }

    constructor(array: LongArray) {
        source = array
        type = 3
    }

    constructor(array: ByteArray) {
        source = array
        type = 1
    }

    constructor(array: ShortArray) {
        source = array
        type = 4
    }

    constructor(array: Array<Any?>) {
        source = array
        type = 6
    }

    /**
     * Takes the type code directly, which makes it the only way to build types 0 and 5; source
     * must match the code, or the later casts throw ClassCastException.
     */
    constructor(array: Any, type: Int) {
        source = array
        this.type = type
    }

    override fun hasNext(): Boolean {
        return when (type) {
            0 -> {
                // childCount is read on each call, so children added or removed during iteration
                // are reflected.
                index < (source as ViewGroup).childCount
            }
            1 -> {
                index < (source as ByteArray).size
            }
            2 -> {
                index < (source as IntArray).size
            }
            3 -> {
                index < (source as LongArray).size
            }
            4 -> {
                index < (source as ShortArray).size
            }
            5 -> {
                index < (source as d_2<*>).size
            }
            else -> {
                index < (source as Array<*>).size
            }
        }
    }

    override fun next(): Any? {
        when (type) {
            0 -> {
                // getChildAt returns null past the last child, and that null becomes an
                // IndexOutOfBoundsException.
                val elem = (source as ViewGroup).getChildAt(index++)
                return elem ?: throw IndexOutOfBoundsException()
            }
            1 -> {
                if (index >= (source as ByteArray).size) {
                    throw NoSuchElementException(index.toString())
                }
                val element = (source as ByteArray)[index]
                index += 1
                // The bits are reinterpreted, not range-checked: byte -1 gives 255, and in the
                // next case int -1 gives 4294967295.
                return element.toUByte()
            }
            2 -> {
                if (index >= (source as IntArray).size) {
                    throw NoSuchElementException(index.toString())
                }
                return (source as IntArray)[index++].toUInt()
            }
            3 -> {
                if (index >= (source as LongArray).size) {
                    throw NoSuchElementException(index.toString())
                }
                return (source as LongArray)[index++].toULong()
            }
            4 -> {
                if (index >= (source as ShortArray).size) {
                    throw NoSuchElementException(index.toString())
                }
                return (source as ShortArray)[index++].toUShort()
            }
            5 -> {
                if (!hasNext()) throw NoSuchElementException()
                return (source as d_2<*>)[index++]
            }
            else -> {
                return try {
                    (source as Array<*>)[index++]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Undoes the increment made before the failed read, so index stays at the
                    // array size after repeated calls.
                    index--
                    throw NoSuchElementException(e.message)
                }
            }
        }
    }

    override fun remove() {
        when (type) {
            // Removes the child returned last and steps index back, so the following child, which
            // shifts into that slot, is returned next rather than skipped.
            0 -> (source as ViewGroup).removeViewAt(--index)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

}
