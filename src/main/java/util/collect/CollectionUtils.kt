package util.collect

/**
 * List helpers the screens call: copies, lookups and joining two lists.
 */
object CollectionUtils {

    @JvmStatic
    fun <T> toArrayList(items: Collection<T>): ArrayList<T> = ArrayList(items)

    /** Position of [item] in [items], or -1. */
    @JvmStatic
    fun <T> indexOf(item: T, items: List<T>): Int = items.indexOf(item)

    /** The elements of [first] followed by those of [second]. */
    @JvmStatic
    fun <T> concat(first: Collection<T>, second: Iterable<T>): List<T> = first + second

    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()
}
