/*
 * Iterates the lines of the reader's b, cast to BufferedReader, reading one line ahead so hasNext
 * can answer before next takes the line and clears the cache.
 */
package app.io

import util.collect.l_2
import java.io.BufferedReader
import java.util.NoSuchElementException

class LineIterator(reader: l_2) : Iterator<String> {
    val reader: l_2

    /** Cache a read ahead line  */
    var nextLine: String? = null
    /**
     * Set once readLine returns null, so later hasNext calls return false without reading again.
     */
    var endReached = false
    init {
        this.reader = reader
    }

    override fun hasNext(): Boolean {
        if (this.nextLine != null) {
            return true
        }
        if (this.endReached) {
            return false
        }
        this.nextLine = (reader.b as BufferedReader).readLine()
        if (this.nextLine == null) {
            this.endReached = true
        }
        return this.nextLine != null
    }

    override fun next(): String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val currentLine = this.nextLine
            this.nextLine = null
            return currentLine!!
    }
}
