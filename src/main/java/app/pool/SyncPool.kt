/*
 * Serializes acquire and release on one private lock, so calls from several threads take turns on
 * the pool.
 */
package app.pool

import app.util.pool.SimpleObjectPool

class SyncPool(capacity: Int) : SimpleObjectPool<Any>(capacity, 1) {

    private val lock = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}
