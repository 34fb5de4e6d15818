/*
 * Walks characters from first toward last by a signed step and stops once the value equal to last
 * has been returned. The sign of the step decides which way an empty range is detected. Only
 * equality with last ends the walk, so last must be reached exactly by repeated steps.
 */
package app.text.charrange

class CharRangeIterator(first: Char, last: Char, step: Int) : CharIterator() {
    private var more : Boolean

    private val step: Int
    private val last: Int
    private var next: Int
    init {
        this.step = step
        this.last = last.toInt()

        val first: Int = first.toInt()
        // For example, 'a' to 'e' by 2 yields a, c, e.
        more = if (step > 0) first <= this.last else first >= this.last
        next = if (more) first else this.last
    }

    override fun hasNext()= more

    override fun nextChar(): Char {
        val value = next
        if (value == last) {
            if (!more) throw NoSuchElementException()
            more = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
