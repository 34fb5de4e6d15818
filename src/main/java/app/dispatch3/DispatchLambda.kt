/*
 * Packs many unrelated one-argument callbacks into one class. Each branch casts the captured
 * target and the argument to the types it expects, so a target of the wrong type fails at its
 * first cast. The generic invoke handles some tags inline and forwards the rest to typed helpers:
 * the Throwable overload for cleanup, handleNode for JSON nodes, and rejectExecutor or
 * runOnExecutor for executor events. buildDescriptor and describeElement repeat the descriptor
 * branches of invoke and select by the same tag numbers.
 */
package app.dispatch3

import android.content.Context
import android.view.View

import com.facebook.appevents.o_2
import com.google.android.gms.tasks.CancellationTokenSource

import app.async.AsyncTask
import app.callbacks.BooleanCallback
import app.camera.CameraHandle
import app.camera.TargetChecks
import app.context.ContextUtils
import app.coroutines.Resumable
import app.datastore.ActionHost
import app.datastore.CallbackRunnable
import app.descriptors.BuilderActions
import app.descriptors.Descriptor
import app.descriptors.DescriptorImpl
import app.descriptors.SerialDescriptorBuilder
import app.descriptors.SerialDescriptors
import app.json.JsonNode
import app.jsontree.TreeEncoder
import app.listeners.ListenerRelay
import app.migrations.FileBackedStore
import app.migrations.MigrationResult
import app.observers.ObserverRelay
import app.serialization.CompositeSerializer
import app.serialization.OpenPolymorphicSerializer
import app.serialization.Serializer
import app.serializers.AnnotatedSerializer
import app.serializers.GeneratedDescriptor
import app.serializers.TypeFieldSerializer
import app.view.ViewNames
import app.work.PendingWork

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

import v1.HostEvent
import v1.RelayEvent

// One-argument callback whose behaviour is selected by [tag]; [target] is the captured value.
class DispatchLambda(val target: Any?, val tag: Int) : Lambda<Any?>(1), BooleanCallback {

    /**
     * Tags without a branch, including 9, negative values and anything above 22, reach the final
     * case and return the target itself cast to Serializer.
     */
    override fun invoke(input: Any?): Any? {
        val unit = Unit
        when (tag) {
            0 -> {
                val result = input as CameraHandle
                // Tag 0 writes the camera handle and an application context onto the shared
                // CameraProviderState and returns that same shared instance, so the last writer's
                // values are what every holder sees.
                val session = CameraProviderState.shared

                session.cameraX = result

                val parent = target as Context
                val appContext = ContextUtils.getApplicationContext(parent)
                session.context = appContext

                return session
            }
            1 -> {
                // Tag 1 ignores its argument and returns the handle's pendingResult.
                return (target as CameraHandle).pendingResult
            }

            // Tags 2, 7, 11, 13 and 14 route to the Throwable overload and return Unit; a null
            // argument is allowed there.
            2 -> { invoke(input as Throwable?)
                return unit}
            // Tags 3 and 6 both enter runOnExecutor, but only tag 3 takes its executing branch.
            3 -> { runOnExecutor(input as HostEvent)
                return unit}
            // rejectExecutor always throws
            4 -> { rejectExecutor(input as RelayEvent); throw NullPointerException() }
            5 -> { rejectExecutor(input as RelayEvent); throw NullPointerException() }
            6 -> { runOnExecutor(input as HostEvent)
                return unit}

            7 -> {
                invoke(input as Throwable?)
                return unit}
            8 -> {
                // Tag 8 is a predicate over map entries: it is true when the entry's View has a
                // name contained in the target collection, and a non-View value fails the cast.
                val entry = input as Map.Entry<*, *>
                val value = entry.value as View
                return (target as Collection<Any?>).contains(ViewNames.nameOf(value))
            }

            10 -> {
                // Tag 10 maps an index to an entry of the target array; an index outside the array
                // throws ArrayIndexOutOfBoundsException.
                val index = (input as Number).toInt()
                return (target as Array<Any?>)[index] as String
            }

            11 -> { invoke(input as Throwable?)
                return unit}
            12 -> {
                val err = input as Throwable
                val handler = target as BooleanCallback

                // keep the mapped exception only while its message still matches the original
                val result = runCatching {
                    val mapped = handler.invoke(err) as Throwable
                    // Example: for an IOException with message "disk", the mapped exception is
                    // kept when its message is "disk" or "java.io.IOException: disk". Any other
                    // message, or any exception thrown by the handler or the cast, gives null.
                    if (err.message != mapped.message && mapped.message != err.toString()) null else mapped
                }.getOrNull()
                return result
            }

            13 -> { invoke(input as Throwable?)
                return unit}
            14 -> { invoke(input as Throwable?)
                return unit}
            15 -> {
                // Tag 15 copies the annotations of the first serializer's descriptor onto the
                // builder. It uses an empty list when first, its descriptor or the annotations are
                // null.
                val builder = input as SerialDescriptorBuilder
                val src = (target as CompositeSerializer).first

                val elemDesc = src?.getDescriptor()
                val anns = elemDesc?.getAnnotations()
                builder.annotations = anns ?: emptyList()
                return unit
            }
            16 -> {
                val builder = input as SerialDescriptorBuilder
                // Tag 16 declares two elements, "type" with TypeFieldSerializer's descriptor and
                // "value" with a polymorphic-kind descriptor whose serial name wraps the base
                // class value in Polymorphic<...>.
                val serializer = target as OpenPolymorphicSerializer

                val cls = serializer.baseClass as kotlin.jvm.internal.e_2
                val annotation = "kotlinx.serialization.Polymorphic<${cls.c()}>"

                val unknownKind = TypeFieldSerializer.descriptor
                SerialDescriptorBuilder.element(builder, "type", unknownKind)

                val propDescriptor = o_2.k("${annotation}", SerialDescriptors.polymorphicKind, emptyArray<Descriptor>(), BuilderActions.defaultAction)
                SerialDescriptorBuilder.element(builder, "value", propDescriptor)

                // The builder always ends with an empty annotation list here, whatever it held
                // before.
                builder.annotations = emptyList()
                return unit
            }

            17 -> {
                // Tags 17 and 19 format one element as "name: serialName". For example, index 0
                // with element name id and a descriptor named kotlin.Int gives "id: kotlin.Int",
                // and for tag 17 an out-of-range index throws.
                val index = (input as Number).toInt()

                val pairDescriptor = target as DescriptorImpl
                val propKey = pairDescriptor.elementNames[index]
                val propDesc = pairDescriptor.elementDescriptors[index]
                val propDescName = propDesc.serialName()

                return "$propKey: $propDescName"
            }
            18 -> {
                val builder = input as SerialDescriptorBuilder
                val annotations = (target as AnnotatedSerializer).annotations

                // Tag 18 replaces the builder's annotations with the serializer's own list.
                builder.annotations = annotations
                return unit}
            19 -> {
                val index = (input as Number).toInt()

                val generated = target as GeneratedDescriptor
                val propKey = generated.elementNames[index]
                val propDesc = generated.elementDescriptor(index)
                val propDescName = propDesc.serialName()

                return "$propKey: $propDescName"
            }

            20 -> {
                val builder = input as SerialDescriptorBuilder
                // Tag 20 declares elements first, second and third in that order. second and third
                // are cast to Serializer, so any other type fails with ClassCastException.
                val pairDescriptor = target as CompositeSerializer

                SerialDescriptorBuilder.element(builder, "first", pairDescriptor.first.getDescriptor())
                SerialDescriptorBuilder.element(builder, "second", (pairDescriptor.second as Serializer).getDescriptor())
                SerialDescriptorBuilder.element(builder, "third", (pairDescriptor.third as Serializer).getDescriptor())
                return unit}
            // Tags 21 and 22 both pass the node to handleNode, which selects by tag again.
            21 -> { handleNode(input as JsonNode)
                return unit}
            22 -> { handleNode(input as JsonNode)
                return unit}
            else -> return target as Serializer
        }
    }
    /**
     * Only tag 7 reads the throwable; the other branches run the same cleanup whatever arrives.
     * Tag 14 and every tag without a branch cancel a CancellationTokenSource.
     */
    fun invoke(e: Throwable?) {
        when (tag) {
            2 -> { (target as AsyncTask).cancel(false)
                return}
            7 -> {
                // A non-null throwable is published as a failed MigrationResult before cleanup;
                // with null, nothing is published.
                if (e != null) {
                    (target as FileBackedStore).state.publish(MigrationResult(e))
                }
                // The path is removed from the shared activeFiles on every call, with or without
                // an error, and the static lock serializes that removal across stores.
                val lock = FileBackedStore.activeFilesLock
                val store = target as FileBackedStore
                synchronized(lock) {
                    FileBackedStore.activeFiles.remove(store.file().absolutePath)
                }
                return
            }
            11 -> {
                (target as Resumable).resumeWith(Unit)
                return
            }
            13 -> { (target as PendingWork).dispose()
                return}
            else -> { (target as CancellationTokenSource).cancel()
                return}
        }
    }
/**
 * Produces the same text as invoke's tags 17 and 19; every tag other than 17 treats the target as
 * a GeneratedDescriptor.
 */
fun describeElement(index: Int): String {
        when (tag) {
            17 -> {
                val desc = target as DescriptorImpl
                return "${desc.elementNames[index]}: ${desc.elementDescriptors[index].serialName()}"
            }
            else -> {
                val desc = target as GeneratedDescriptor
                return "${desc.elementNames[index]}: ${desc.elementDescriptor(index).serialName()}"
            }
        }
    }

    /**
     * Repeats invoke's builder branches for tags 15, 16 and 18. Tag 20 and any unlisted tag take
     * the else path and declare first, second and third.
     */
    fun buildDescriptor(builder: SerialDescriptorBuilder) {
        when (tag) {
            18 -> { builder.annotations = (target as AnnotatedSerializer).annotations
        return}
            15 -> {
                val serializer = target as CompositeSerializer
                val fmt_call = serializer.first

                val descriptor = fmt_call?.getDescriptor()
                val anns = descriptor?.getAnnotations()

                builder.annotations = anns ?: emptyList()

                return
            }

            16 -> {
                val serializer = target as OpenPolymorphicSerializer

                val keyClass = serializer.baseClass as kotlin.jvm.internal.e_2
                val typeName = "kotlinx.serialization.Polymorphic<${keyClass.c()}>"

                SerialDescriptorBuilder.element(builder, "type", TypeFieldSerializer.descriptor)

                val unknownDescriptor = SerialDescriptors.polymorphicKind
                val propertyDescriptor = o_2.k("${typeName}", unknownDescriptor, emptyArray<Descriptor>(), BuilderActions.defaultAction)

                SerialDescriptorBuilder.element(builder, "value", propertyDescriptor)

                builder.annotations = emptyList()
                return
            }


            else -> {
                val pairDescriptor = target as CompositeSerializer

                SerialDescriptorBuilder.element(builder, "first", pairDescriptor.first.getDescriptor())
                SerialDescriptorBuilder.element(builder, "second", (pairDescriptor.second as Serializer).getDescriptor())
                SerialDescriptorBuilder.element(builder, "third", (pairDescriptor.third as Serializer).getDescriptor())
                return
            }
        }
    }

    /**
     * Tag 21 stores the node in the encoder under the last entry of keys; an empty keys makes
     * last() throw NoSuchElementException. Every other tag writes the node into a captured
     * ObjectRef, where the caller reads it back from element.
     */
    fun handleNode(node: JsonNode) {
        when (tag) {
            21 -> {
                val encoder = target as TreeEncoder
                val elemDesc = encoder.keys.last() as String
                return(encoder.putNode(elemDesc, node))
            }
            else -> {
                val ref = target as Ref.ObjectRef<Any?>
                ref.element = node
                return
            }
        }
    }

    /**
     * The cast runs before the throw, so a target of another type fails there instead of with the
     * executor message.
     */
    fun rejectExecutor(event: RelayEvent) {
        when (tag) {
            4 -> {
                target as ListenerRelay
                throw UninitializedPropertyAccessException("executor")
            }
            else -> {
                target as ObserverRelay
                throw UninitializedPropertyAccessException("executor")
            }
        }
    }

    /**
     * Tag 3 wraps the host, the event and 0 in a CallbackRunnable and hands it to the host's
     * executor, returning once execute returns. Every other tag passes the target to
     * TargetChecks.reject and, if that returns, throws NullPointerException.
     */
    fun runOnExecutor(action: HostEvent) {
        when (tag) {
            3 -> {
                val parent = target as ActionHost
                val execute = action
                parent.executor().execute(CallbackRunnable(parent, execute, 0))
                return(Unit)
            }
            else -> TargetChecks.reject(target)
        }
        throw NullPointerException()
    }

}
