/*
 * Folds data through each migration whose shouldMigrate accepts the current value, so each output
 * feeds the next migration. Each applied migration's cleanUp is queued in the destination list to
 * run later.
 */
package app.migrations

import androidx.datastore.core.DataMigration

class ShouldMigrateLambda(val migrations: List<DataMigration<Any?>>, val destination: MutableList<suspend () -> Unit>) : suspend (Any?) -> Any? {
    override suspend fun invoke(startData: Any?): Any? {
        var data = startData
        for (migration in this.migrations) {
            if (migration.shouldMigrate(data)) {
                destination.add(CleanUpLambda(migration))
                data = migration.migrate(data)
            }
        }
        return data
    }
}
