/*
 * Runs a data transform once under a mutex and rejects any call made after initialization is
 * marked done. The result is persisted and cached only when it differs from the cached value.
 */
package app.migrations

import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

class DataStoreInitializer(val mutex: Mutex, val initialized: Ref.BooleanRef, val dataRef: Ref.ObjectRef<Any?>, val writer: DataWriter) {
    suspend fun migrate(transform: ShouldMigrateLambda): Any? {
        mutex.lock()
        try {
            if (initialized.element) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val newData = transform(dataRef.element)
            // Only persist when the transform actually changed the data.
            if (newData != dataRef.element) {
                // Writing before updating dataRef means a failed write throws and leaves the
                // cached value unchanged.
                writer.writeData(newData)
                dataRef.element = newData
            }
            return dataRef.element
        } finally {
            mutex.unlock(null)
        }
    }
}
