/*
 * Fixed-capacity stack of reusable objects: release pushes onto the top of the array, and acquire
 * pops the most recently released instance and clears its slot so the pool keeps no stale
 * reference. Both pool types share this last-in-first-out behaviour and differ only in the
 * duplicate check on release. A full pool declines a release by returning false and does not grow.
 */
package app.util.pool

import androidx.core.util.Pools

/**
 * poolType 0 accepts any instance on release; any other value rejects an instance that is already in the pool.
 */
open class SimpleObjectPool<T : Any>(maxPoolSize: Int, val poolType: Int) : Pools.Pool<T> {

    private val items: Array<Any?>
    /**
     * Number of pooled instances; slots 0 until count hold them and the rest are null.
     */
    private var count = 0

    init {
        // A size of zero or less throws IllegalArgumentException, since no slot could ever hold an
        // instance.
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }
    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        return when(poolType) {
            0 -> {
                if (count > 0) {
                    count--
                    items[count].also { items[count] = null } as T?
                } else {
                    null
                }
            }

            else -> {
                val lastIndex = count - 1
                if (lastIndex >= 0) {
                    val instance = items[lastIndex] as T
                    items[lastIndex] = null
                    count--
                    instance
                } else {
                   null
                }
            }
        }
    }

    override fun release(instance: T): Boolean {
        return when(poolType) {
            0 -> {
                if(count < items.size) {
                    items[count] = instance
                    count++
                    true
                } else {
                    false
                }
            }

            else -> {
                // Scans every slot by identity before the capacity test, so a duplicate release
                // throws IllegalStateException even when the pool is full. With capacity 4 and 2
                // items, releasing one of them again fails here instead of returning false.
                check(!items.any { it === instance }) { "Already in the pool!" }
                if(count < items.size) {
                    items[count] = instance
                    count++
                    true
                } else {
                    false
                }
            }
        }

    }
}
