/*
 * Wraps one migration so its cleanUp can run later.
 */
package app.migrations

import androidx.datastore.core.DataMigration

class CleanUpLambda(val migrator: DataMigration<*>) : suspend () -> Unit {
    override suspend fun invoke() {
        this.migrator.cleanUp()
    }
}
