package app.view

import android.os.Build
import android.view.View
import jo.f_2
import app.view.a_2
import app.view.b_2
import app.view.v0_2
import java.io.Serializable
import java.util.ConcurrentModificationException

/**
 * Either reads and writes a typed [View] tag, or walks the present slots of a [f_2] map.
 */
abstract class ViewTagIterator {

    /**
     * map holds a Class in tag mode and an f_2 in iterator mode; calling the other mode's methods
     * throws ClassCastException.
     */
    val map: Serializable
    var modCount: Int
    var index: Int = 0
    var minSdk: Int = 0

    abstract fun readTagImpl(view: View): Any?
    abstract fun writeTagImpl(view: View, value: Any?)
    abstract fun shouldSetTag(oldValue: Any?, newValue: Any?): Boolean

    /**
     * Initialize the tag accessor.
     *
     * @param index the key of the view tag.
     * @param map the class that a stored tag must be an instance of.
     * @param modCount the content change type passed on when the tag is set.
     * @param minSdk the SDK level from which [readTagImpl] and [writeTagImpl] are used.
     */
    constructor(index: Int, map: Class<*>, modCount: Int, minSdk: Int) {
        this.index = index
        this.map = map
        this.modCount = modCount
        this.minSdk = minSdk
    }

    constructor(map: f_2<*, *>) {
        this.map = map
        // In iterator mode minSdk holds the index of the last returned slot, and -1 means none, so
        // remove() fails before next().
        minSdk = -1
        // A snapshot of map.h; any later mismatch means the map changed outside this iterator.
        modCount = map.h
        // Skips to the first present slot so hasNext() is right from the start.
        moveToNextIndex()
    }

    /**
     * Throws a [ConcurrentModificationException] if there was a concurrent modification to
     * the backing map.
     */
    fun checkForComodification() {
        if ((map as f_2<*, *>).h != modCount) {
            throw ConcurrentModificationException()
        }
    }

    fun readTag(view: View): Any? {
        if (Build.VERSION.SDK_INT >= minSdk) {
            return readTagImpl(view)
        } else {
            val tag = view.getTag(index)
            // A tag that is not an instance of the class in map reads as null.
            return if ((map as Class<*>).isInstance(tag)) tag else null
        }
    }

    fun setTag(view: View, value: Any?) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            writeTagImpl(view, value)
        } else if (shouldSetTag(readTag(view), value)) {

            val delegate = v0_2.d(view)

            val wrapper: b_2? = when (delegate) {
                null -> null
                is a_2 ->
                    (delegate).a

                else ->
                    b_2(delegate)
            }

            // An existing b_2 held by an a_2 is reused, another delegate is wrapped, and an empty
            // b_2 is installed when there is none.
            v0_2.o(view, wrapper ?: b_2())
            // Store the tag
            view.setTag(index, value)
            v0_2.i(modCount, view)
        }
    }

    fun hasNext(): Boolean {
        return index < (map as f_2<*, *>).f
    }

    fun remove() {
        checkForComodification()
        check(minSdk != -1) { "Call next() before removing element from the iterator." }

        val map = map as f_2<*, *>
        map.b()
        map.l(minSdk)
        // Resyncing modCount after this iterator's own change keeps checkForComodification from
        // throwing; the reset blocks a second remove without next().
        minSdk = -1
        modCount = map.h
    }

    fun moveToNextIndex() {
        // Skips the slots whose presence value is negative.
        while (index < (map as f_2<*, *>).f && map.c[index] < 0) {
            index++
        }
    }
}
