/*
 * Inclusive character range whose equality and hash treat every empty range (first after last) as
 * one value, so EMPTY, built as 1..0, equals any other empty range.
 */
package app.text.charrange

public class CharRange(start: Char, endInclusive: Char) : CharInterval(start, endInclusive) {
  // All empty ranges (first > last) are equal to each other
  override fun equals(other: Any?): Boolean {
    return other is CharRange && (first > last && other.first > other.last || first == other.first && last ==
        other.last)
  }

  override fun hashCode(): Int {
    // For 'a'..'c' this gives 31 * 97 + 99 = 3106.
    return if (first > last) -1 else 31 * first.code + last.code
  }

  override fun toString(): String {
    return first.toString() + ".." + last
  }

  public companion object {
    public val EMPTY: CharRange = CharRange(1.toChar(), 0.toChar())
  }
}
