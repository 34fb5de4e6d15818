/*
 * Packs many small deferred actions into one zero-argument function selected by mode, with the two
 * constructor values cast to whatever that mode expects. Most modes run a side effect through
 * runAction and return Unit: posting callbacks or credential work to an executor, unregistering
 * network or constraint listeners, or queuing work-manager operations followed by a scheduling
 * pass. Mode 13 instead returns the file behind a named preferences store, and mode 18 and above
 * return an enum type descriptor built in descriptor(). If the values do not match the mode, the
 * cast fails with ClassCastException.
 */
package app.work.tasks

import android.content.Context
import builders.EnumDescriptorBuilder
import callback.ResultCallback
import callback.ResultValue
import com.facebook.appevents.o_2
import constraints.ConstraintListener
import constraints.ConstraintMonitor
import controller.CredentialController
import controller.ResultRunnable
import creation.CreationController
import descriptors.DescriptorKinds
import descriptors.TypeDescriptor
import errors.Failures
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import logging.LogProvider
import network.NetworkStateCallback
import network.NetworkTracker
import operations.WorkOperation
import prefs.PreferencesFile
import result.CredentialFailure
import result.CredentialResult
import retrieval.RetrievalController
import serialization.EnumTypeDescriptor
import serialization.EnumTypeSerializer
import task.IndexedRunnable
import workmanager.ScheduleDispatcher
import workmanager.WorkManagerCore

/**
 * mode selects the action that invoke() runs on the two captured values.
 */
class BackgroundTask(private val mode: Int, private val func: Any?, private val block: Any?) :
    Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 -> {
                runAction()
                Unit
            }

            13 -> {
                // File backing a named preferences store
                val context = func as Context
                val name = (block as PreferencesFile).name
                val fileName = name + ".preferences_pb"
                // For a store named settings this is filesDir/datastore/settings.preferences_pb,
                // resolved against the application context and not the passed one.
                File(context.applicationContext.filesDir, "datastore/" + fileName)
            }

            14, 15, 16, 17 -> {
                runAction()
                Unit
            }

            18 -> descriptor()

            else -> descriptor()
        }
    }

    /**
     * Each branch casts func and block to the types its action needs; invoke calls this only for
     * modes that produce no value.
     */
    fun runAction() {
        when(mode) {
            0 -> {
                val executor = func as Executor
                val callback = block as ResultCallback
                executor.execute(androidx.activity.d_2(callback, 25))
            }

            1 -> {
                val controller = func as CredentialController
                // Modes 1 to 4 run on the controller's own executor, each wrapping the controller
                // together with the block value in a runnable.
                val executor = controller.executor()
                val response = block as ResultValue
                executor.execute(IndexedRunnable(8, controller, response))
            }

            2 -> {
                val controller = func as CredentialController
                val executor = controller.executor()
                val value = block as kotlin.jvm.internal.a0_2
                executor.execute(IndexedRunnable(9, controller, value))
            }

            3 -> {
                val controller = func as CredentialController
                val executor = controller.executor()
                val result = block as CredentialResult
                executor.execute(ResultRunnable(controller, result, 1))
            }

            4 -> {
                val controller = func as CredentialController
                val executor = controller.executor()
                val failure = block as CredentialFailure
                executor.execute(IndexedRunnable(10, controller, failure))
            }

            5 -> {
                func as RetrievalController
                Intrinsics.throwUninitializedPropertyAccessException("executor")
            }

            6, 7 -> {
                func as CreationController
                Intrinsics.throwUninitializedPropertyAccessException("executor")
            }

            8 -> {
                Failures.fail(func)
                throw NullPointerException()
            }

            9 -> {
                Failures.fail(func)
                throw NullPointerException()
            }

            10 -> {
                Failures.fail(func)
                throw NullPointerException()
            }

            11 -> {
                Failures.fail(func)
                throw NullPointerException()
            }

            12 -> {
                Failures.fail(func)
                throw NullPointerException()
            }

            14 -> {
                // Unregisters the tracker's network callback from its connectivity manager.
                LogProvider.get()
                (func as NetworkTracker).connectivityManager.unregisterNetworkCallback(block as NetworkStateCallback)
            }

            15 -> {
                val tracker = (func as ConstraintMonitor).tracker
                val listener = block as ConstraintListener
                synchronized(tracker.lock) {
                    // Tracking stops only when this call actually removed the listener and left
                    // the set empty, so removing an absent listener never stops tracking. Holding
                    // the lock makes the removal, the emptiness check and the stop one step for
                    // any code that takes the same lock.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
            }

            16 -> {
                val workManager = func as WorkManagerCore
                val workDatabase = workManager.workDatabase
                val workId = block as UUID
                // The operation for this work id goes to the database's m before
                // ScheduleDispatcher runs over the manager's configuration, database and
                // schedulers.
                workDatabase.m(IndexedRunnable(28, workManager, workId))
                ScheduleDispatcher.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers)
            }

            else -> {
                // invoke reaches this branch for mode 17, where block is a work name instead of a
                // UUID; otherwise it follows the same steps as mode 16.
                val workManager = func as WorkManagerCore
                val workDatabase = workManager.workDatabase
                val name = block as String
                workDatabase.m(WorkOperation(workDatabase, name, workManager, 1))
                ScheduleDispatcher.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun descriptor(): TypeDescriptor {
       return when(mode) {
            18 -> {
                val serializer = func as EnumTypeSerializer
                var descriptor = serializer.customDescriptor as TypeDescriptor?
                if(descriptor == null) {
                    val values = serializer.values as Array<Enum<*>>
                    // The descriptor is named by block and sized to the constant count, and each
                    // constant is then added by name in array order, so constants RED and GREEN
                    // give a two-element descriptor RED, GREEN.
                    val enumDescriptor = EnumTypeDescriptor(block as String, values.size)
                    descriptor = enumDescriptor
                    for(enum in values) {
                        enumDescriptor.addElement(enum.name, false)
                    }
                }
                descriptor
            }

            else -> {
                // Any other mode treats func as the serial name and block as the serializer, and
                // passes the enum kind, no type-parameter descriptors and a builder given 18 to
                // o_2.k.
                o_2.k(
                    func as String,
                    DescriptorKinds.ENUM,
                    emptyArray<TypeDescriptor>(),
                    EnumDescriptorBuilder(
                        block as EnumTypeSerializer, 18
                    )
                )
            }
       }
    }
}
