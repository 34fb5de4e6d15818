/*
 * Passes its migration list and the given initializer to ShouldMigrateRunner.run.
 */
package app.migrations

class MigrateAllLambda(val migrations: List<DataMigration<Any?>>) : suspend (DataStoreInitializer) -> Unit {
    override suspend fun invoke(initializer: DataStoreInitializer) {
        ShouldMigrateRunner.run(this.migrations, initializer)
    }
}
