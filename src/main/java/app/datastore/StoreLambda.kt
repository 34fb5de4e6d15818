/*
 * Single no-argument action whose work is chosen by kind: invoke casts source to a different type
 * for each kind, then runs an action on an executor, resolves a DataStore file, builds an SQLite
 * open helper, allocates a constraint array, wraps migrations or builds a serialization
 * descriptor. Kinds 4 and 5 share resolveFile, which splits again on kind. Kind 4 records file
 * paths in a set shared through DataStoreFactory and guarded by its lock. A source of the wrong
 * type for the kind fails at the cast with ClassCastException.
 */
package app.datastore

import android.database.sqlite.SQLiteOpenHelper
import androidx.activity.d_2
import androidx.lifecycle.i1_2
import androidx.lifecycle.y0_2
import app.adapters.MigrationAdapter
import app.constraints.Constraint
import app.coroutines.CoroutineUtils
import app.database.DatabaseErrorHandler
import app.descriptors.BuiltDescriptor
import app.descriptors.ContextualDescriptor
import app.descriptors.PolymorphicOpenKind
import app.descriptors.TypeDescriptor
import app.dispatch3.DispatchLambda
import app.elements.Element
import app.functions.NoArgAction
import app.migrations.DataStoreFactory
import app.migrations.MigrationSource
import app.producer.Producer
import app.serialization.PolymorphicHandler
import app.sqlite.FrameworkOpenHelper
import app.sqlite.OpenHelperConfig
import app.support.Checks
import com.facebook.appevents.o_2
import java.io.File
import kotlin.jvm.internal.m_2

class StoreLambda(
    val source: Any,
    val kind: Int
) : m_2(0), NoArgAction {
    /**
     * Any kind other than 4 reaches the first branch, so kind 5 expects source to be a NoArgAction
     * that yields a File.
     */
    fun resolveFile(): File {
        if (kind != 4) {
            val file = (source as NoArgAction).invoke() as File
            // substringAfterLast returns "" when the name has no dot, so "app.preferences_pb"
            // passes, while "app.pb" and "app" both throw.
            if (file.name.substringAfterLast('.', "") != "preferences_pb") throw IllegalStateException(
                ("File extension for file: $file does " + "not match required extension for Preferences file: preferences_pb")
            )
            return file
        } else {
            val file = (source as DataStoreFactory).fileProvider.invoke() as File
            val absolutePath: String = file.absolutePath
            // The contains check and the add happen under the one lock, so two threads resolving
            // the same path cannot both register it; the second one throws.
            synchronized(DataStoreFactory.lock) {
                if (DataStoreFactory.activeFiles.contains(absolutePath)) throw IllegalStateException(
                    ("There are multiple DataStores active for the same file: $file. You " + "should either maintain your DataStore " + "as a singleton or confirm that there " + "is no two DataStore's active on the " + "same file (by confirming that the scope is " + "cancelled).")
                )
                DataStoreFactory.activeFiles.add(absolutePath)
                return file
            }
        }
    }

    fun runAction() {
        when (kind) {
            0 -> {
                val host = source as ActionHost
                // Kind 0 does no work itself and only queues d_2 on the host's executor, so it
                // returns before that work runs.
                host.executor.execute(d_2(host, 26))
                return
            }

            else -> {
                Checks.check(source)
                throw NullPointerException()
            }
        }
    }

    override fun invoke(): Any? {
        return when (kind) {
            0, 3 -> {
                runAction()
                Unit
            }

            // Both kinds return the File from resolveFile, and kind 4 also leaves its absolute
            // path registered as active.
            5, 4 -> resolveFile()
            6 -> y0_2.d(source as i1_2)
            7 -> (source as Producer).produce()
            8 -> {
                val helper: SQLiteOpenHelper
                val config = source as OpenHelperConfig
                // The no-backup directory is used only when a name is set and useNoBackupDir is
                // true; otherwise the name passes through unchanged and may be null.
                if (config.name != null && config.useNoBackupDir) {
                    val noBackupFilesDir = config.context.noBackupFilesDir
                    val databaseFile = File(noBackupFilesDir, config.name!!)
                    helper = FrameworkOpenHelper(
                        config.context,
                        databaseFile.absolutePath,
                        DatabaseErrorHandler(null, 26),
                        config.migrations,
                        config.lenient
                    )
                } else {
                    helper = FrameworkOpenHelper(
                        config.context, config.name, DatabaseErrorHandler(null, 26), config.migrations, config.lenient
                    )
                }
                // The write-ahead logging setting is applied after construction, so it holds on
                // either branch.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                helper
            }

            // The result has the same length as the source array, with every slot null; for three
            // elements it is [null, null, null].
            9 -> arrayOfNulls<Constraint>((source as Array<Element>).size)
            10 -> MigrationAdapter(source as MigrationSource)
            11 -> {
                val openKind = PolymorphicOpenKind
                val emptyArgs = arrayOf<TypeDescriptor>()
                val handler = source as PolymorphicHandler
                // Serial name "kotlinx.serialization.Polymorphic", the open polymorphic kind, no
                // type parameters and a DispatchLambda over the handler are passed to o_2.k, and
                // the result is then wrapped with the handler's context.
                val descriptor = o_2.k("kotlinx.serialization.Polymorphic", openKind, *emptyArgs, DispatchLambda(handler, 16))
                val context = handler.context
                ContextualDescriptor(descriptor, context)
            }

            else -> CoroutineUtils.compute(
                source as BuiltDescriptor, (source as BuiltDescriptor).parameters
            )
        }
    }
}
