package work.impl

import android.hardware.camera2.TotalCaptureResult
import androidx.camera.core.impl.p2_2
import callback.Callback2
import camera.CameraSession
import app.tasks.CameraRequest
import com.applovin.impl.d3_2
import com.applovin.impl.k3_2
import com.applovin.impl.m3_2
import com.applovin.impl.sdk.ad.b_2
import com.applovin.impl.y4_2
import conversion.Converter
import executor.ExecutorConfig
import function.ApplyFunction
import scheduler.SchedulerConfig
import scheduling.DelayCalculator
import app.core.Transformer
import work.PeriodicityInfo
import work.WorkData
import work.WorkSpec
import work.WorkState
import app.media.util.WorkRecord
import java.util.UUID

/**
 * Shared implementation of several single-method interfaces; [kind] selects
 * which behaviour each call performs.
 */
class WorkMapper(@JvmField val kind: Int) : Converter<Any?, Any?>, ApplyFunction,
    Transformer,
    Callback2<ProductQueryCallback>, k3_2.a_2 {

    /**
     * Only kind is kept from these arguments; context, schedulerConfig and executorConfig are
     * accepted but not stored, so two mappers built with the same kind behave the same.
     */
    constructor(
        context: MapperContext,
        schedulerConfig: SchedulerConfig,
        executorConfig: ExecutorConfig,
        kind: Int
    ) : this(kind)

    /**
     * Does the same thing for every kind; a non-null input that is not a Long throws
     * ClassCastException before m3_2.b runs.
     */
    override fun convert(from: Any?): Any? {
        return m3_2.b(from as Long?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(mapping: Any?): Any? {
        // Kinds without their own branch, such as 2, 5, 11 or 13, fall to the else branch and must
        // be given a y4_2 or null.
        return when (kind) {
            // The input is neither cast nor read, so any value gives true.
            0 -> true
            1 -> {
                // The cast only checks the type: null passes, another type throws, and the branch
                // always returns null.
                mapping as TotalCaptureResult?
                null
            }
            3 -> {
                with(mapping as List<*>) {
                    // Matching uses equals, so only Boolean true elements count; an empty list
                    // gives false.
                    contains(true)
                }
            }
            4 -> {
                mapping as TotalCaptureResult?
                false
            }
            6 -> {
                mapping as TotalCaptureResult?
                false
            }
            9 -> {
                mapping as List<*>?
                null
            }
            10 -> {
                mapping as List<*>?
                null
            }
            15 -> CameraRequest(mapping as CameraSession)
            23 -> {
                // A null list gives null, not an empty list.
                val list = mapping as List<WorkRecord>?
                list?.map { rec ->
                    val attempts = rec.runAttemptCount
                    val status = rec.stopReason
                    // Only the first progress entry is used; an empty progress list gives
                    // WorkData.EMPTY.
                    val data =
                        if (rec.progress.isNotEmpty()) rec.progress[0] else WorkData.EMPTY
                    // A malformed id makes UUID.fromString throw IllegalArgumentException, which
                    // stops the mapping of the whole list.
                    val id = UUID.fromString(rec.id)
                    val state = rec.state
                    // Copying into a HashSet drops duplicate tags and keeps no order.
                    val tags = rec.tags.toHashSet()
                    val outputData = rec.output

                    val generation = rec.generation
                    val constraints = rec.constraints
                    val initialDelay = rec.initialDelay
                    val interval = rec.intervalDuration
                    // An interval of 0 means one-time work with no periodicity; any non-zero
                    // interval is paired with the flex duration.
                    val periodicity = if (interval != 0L) {
                        PeriodicityInfo(
                            interval,
                            rec.flexDuration
                        )
                    } else null
                    // The first argument repeats the state check, so inside this branch it reduces
                    // to attempts > 0: 2 attempts pass true, 0 attempts pass false.
                    val nextRunTime = if (rec.state == WorkState.ENQUEUED) {
                        DelayCalculator.calculateNextRunTime(
                            rec.state == WorkState.ENQUEUED && attempts > 0,
                            attempts,
                            rec.backoffPolicy,
                            rec.backoffDelayDuration,
                            rec.lastEnqueueTime,
                            rec.periodCount,
                            interval != 0L,
                            initialDelay,
                            rec.flexDuration,
                            interval,
                            rec.nextScheduleTimeOverride
                        )
                    } else {
                        // Work that is not enqueued gets Long.MAX_VALUE as its next run time.
                        Long.MAX_VALUE
                    }
                    // The arguments are positional, so their order must follow the WorkSpec
                    // constructor; the stop reason goes last.
                    WorkSpec(
                        id,
                        state,
                        tags,
                        outputData,
                        data,
                        attempts,
                        generation,
                        constraints,
                        initialDelay,
                        periodicity,
                        nextRunTime,
                        status
                    )
                }
            }
            24 -> d3_2.i(mapping as y4_2?)
            26 -> b_2.y(mapping as y4_2?)
            27 -> b_2.w(mapping as y4_2?)
            28 -> b_2.v(mapping as y4_2?)
            else -> b_2.u(mapping as y4_2?)
        }
    }


    fun isEligible(config: p2_2) = when (kind) {
        // Kind 13 needs both f and e to be true; every other kind checks only e.
        13 -> (config.f && config.e)
        12 -> config.e
        11 -> config.e
        else -> config.e
    }

    override fun invoke(callback: ProductQueryCallback) {
        // Every kind does nothing with the callback.
        when (kind) {
            0 -> Unit
            else -> Unit
        }
    }
}
