/*
 * Schedules work in-process. schedule() computes each ENQUEUED item's trigger time from its own
 * next run time and a per-generation backoff state. It then either posts a delayed runnable
 * through DelayedWorkTracker, starts the work at once through a TokenStore token, WorkLauncher and
 * Processor, or launches a constraint tracker job that reports back to onConstraintChanged.
 * cancelWork and onExecutionFinished undo these steps by removing pending runnables, tokens,
 * tracker jobs and backoff state. backoffStates and activeJobs are guarded by lock, while enabled
 * and registered are set lazily by the first schedule or cancelWork call.
 */
package app.scheduling;

import android.content.Context;
import android.text.TextUtils;

import app.task.SchedulerSupport;
import app.core.DispatchRunnable;
import app.media.util.WorkGenerationId;
import app.media.util.WorkTags;

import work.runtime.ExecutionListener;
import work.runtime.HandlerHolder;
import work.runtime.ListenerRegistrar;
import work.runtime.Processor;
import work.runtime.Scheduler;
import work.runtime.StartStopToken;
import work.runtime.TokenFactory;
import work.runtime.TokenStore;

import app.jobs.Job;
import app.jobs.TrackerJob;

import app.ids.WorkIds;

import work.constraints.ConstraintListener;
import work.constraints.ConstraintState;
import app.solmetor.ConstraintTrackerLauncher;
import work.constraints.ConstraintsMet;
import work.constraints.ConstraintsNotMet;
import work.constraints.ConstraintsTracker;

import work.trackers.TrackerHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.dispatch.ExecutionRunnable;

import app.taskexecutor.HandlerTaskExecutor;
import app.taskexecutor.TaskExecutor;

import work.BackoffPolicy;
import work.Configuration;
import work.TagFormatter;
import work.WorkState;

/**
 * Starts work as soon as its delay has passed and its constraints are met.
 *
 * @see Scheduler
 */
public final class GreedyScheduler
    implements
    Scheduler,
    ConstraintListener,
    ExecutionListener {

    static {
        TagFormatter.tag("GreedyScheduler");
    }

    public final Context context;
    public final Configuration configuration;
    public final DelayedWorkTracker delayedTracker;
    public final TaskExecutor taskExecutor;
    public final ConstraintsTracker constraintsTracker;
    /**
     * Tracker jobs keyed by generation id; a present key stops a second tracker from being
     * launched for the same generation.
     */
    public final HashMap activeJobs;
    public final ListenerRegistrar listenerRegistrar;

    /**
     * Holds start/stop tokens per generation id; contains() checks on it keep one generation from
     * being started twice.
     */
    public final TokenStore workRegistry;

    public final WorkLauncher workLauncher;

    public final Processor processor;

    /**
     * Stays null until the first schedule or cancelWork call, which caches the result of
     * SchedulerSupport.isEnabled.
     */
    public Boolean enabled;
    /**
     * Set after the first register(this) call, so later calls skip registration.
     */
    public boolean registered;

    // Internal State, synchronize on lock
    public final Object lock;
    /**
     * BackoffState per generation id, created the first time schedule sees the id. It is dropped
     * when execution finishes without needing a reschedule.
     */
    public final HashMap backoffStates;

    public GreedyScheduler(Context context,
                           Configuration configuration,
                           TrackerHost trackerHost,
                           ListenerRegistrar listenerRegistrar,
                           Processor processor,
                           TaskExecutor taskExecutor) {
        this.activeJobs = new HashMap();
        this.lock = new Object();
        this.workRegistry = new TokenStore(new TokenFactory());
        this.backoffStates = new HashMap();

        this.context = context;
        // The tracker receives this scheduler plus the handler and clock from the configuration.
        this.delayedTracker = new DelayedWorkTracker(this, configuration.handler, configuration.clock);
        this.workLauncher = new WorkLauncher(configuration.handler, processor);
        this.taskExecutor = taskExecutor;
        this.constraintsTracker = new ConstraintsTracker(trackerHost);
        this.configuration = configuration;
        this.listenerRegistrar = listenerRegistrar;
        this.processor = processor;
    }

    @Override
    public void cancelWork(String workSpecId) {

        if (this.enabled == null) {
            this.enabled = SchedulerSupport.isEnabled(this.context, this.configuration);
        }

        // When scheduling is disabled, cancelling only logs.
        if (!this.enabled) {
            TagFormatter.logger();
            return;
        }

        if (!this.registered) {
            this.listenerRegistrar.register(this);
            this.registered = true;
        }

        TagFormatter.logger();

        if (this.delayedTracker != null) {
            // Removing the map entry and then the Handler callback stops a delayed start that has
            // not fired yet.
            Runnable runnable = (Runnable) this.delayedTracker.pendingWorkMap.remove(workSpecId);
            if (runnable != null) {
                this.delayedTracker.handler.handler.removeCallbacks(runnable);
            }
        }

        // Every token held for the id is cancelled in the launcher and stopped in the processor
        // with reason code -512.
        List runs = this.workRegistry.remove(workSpecId);
        Iterator iterator = runs.iterator();
        while (iterator.hasNext()) {
            StartStopToken token = (StartStopToken) iterator.next();
            this.workLauncher.cancel(token);
            this.processor.stopWork(token, -512);
        }
    }

    @Override
    public boolean isRescheduleNeeded() {
        // Always false.
        return false;
    }

    @Override
    public void schedule(WorkTags... workSpecs) {

        if (this.enabled == null) {
            this.enabled = SchedulerSupport.isEnabled(this.context, this.configuration);
        }

        if (!this.enabled) {
            TagFormatter.logger();
            return;
        }

        if (!this.registered) {
            this.listenerRegistrar.register(this);
            this.registered = true;
        }

        // Work that waits for constraints, tracked after the loop.
        HashSet eligibleWorkSpecs = new HashSet();
        HashSet constrainedWorkIds = new HashSet();

        for (WorkTags workSpec : workSpecs) {
            // we only want to schedule this work in GreedyScheduler if it is
            // not already being tracked in the registry.
            WorkGenerationId workGenerationalId = WorkIds.generationId(workSpec);
            // Items that already have a token are skipped entirely, including the backoff
            // bookkeeping.
            if (!this.workRegistry.contains(workGenerationalId)) {
                long nextRunTime;
                long currentTimeMillis;

                synchronized (this.lock) {
                    WorkGenerationId id = WorkIds.generationId(workSpec);
                    // On first sight, a state is built from the item's runAttemptCount and the
                    // current time, and later calls reuse it.
                    BackoffState state = (BackoffState) this.backoffStates.get(id);
                    if (state == null) {
                        int generation = workSpec.runAttemptCount;
                        long now = System.currentTimeMillis();
                        state = new BackoffState(generation, now);
                        this.backoffStates.put(id, state);
                    }
                    // 30 seconds of extra delay for each attempt beyond the fifth since tracking began
                    nextRunTime = state.startTimeMillis
                        + Math.max((workSpec.runAttemptCount - state.attempts - 5), 0) * 30000L;
                }

                // The trigger time is the later of the item's own next run time and the backoff
                // time. For example, a state with attempts 2 and start T, seen with
                // runAttemptCount 9, gives max(9-2-5, 0) = 2 steps, so the trigger is at least T +
                // 60000 ms.
                long triggerAt =
                    Math.max(workSpec.calculateNextRunTime(), nextRunTime);
                currentTimeMillis = System.currentTimeMillis();

                WorkState state = workSpec.state;
                // Items in any other state are left untouched.
                boolean isEnqueued = state == WorkState.ENQUEUED;
                if (isEnqueued) {
                    // A future trigger time defers the work. Any runnable already posted for the
                    // same id is removed first, so repeated schedule calls leave only one pending
                    // start.
                    if (currentTimeMillis < triggerAt) {
                        DelayedWorkTracker delayedWorkTracker = this.delayedTracker;
                        if (delayedWorkTracker != null) {
                            Runnable runnable = (Runnable) delayedWorkTracker.pendingWorkMap.remove(workSpec.id);
                            HandlerHolder handler = delayedWorkTracker.handler;
                            if (runnable != null) {
                                handler.handler.removeCallbacks(runnable);
                            }

                            ExecutionRunnable r = new ExecutionRunnable(9, delayedWorkTracker, workSpec);
                            delayedWorkTracker.pendingWorkMap.put(workSpec.id, r);
                            long now2 = System.currentTimeMillis();
                            // The delay is measured from a fresh clock reading; a zero or negative
                            // delay lets the Handler run the runnable as soon as possible.
                            long delay = triggerAt - now2;
                            handler.handler.postDelayed(r, delay);
                        }
                    } else if (!workSpec.hasConstraints()) {
                        WorkGenerationId id = WorkIds.generationId(workSpec);
                        boolean alreadyRegistered = this.workRegistry.contains(id);
                        if (!alreadyRegistered) {
                            TagFormatter.logger();
                            // The token is registered before the start so that cancelWork,
                            // onExecutionFinished and onConstraintChanged can find and stop this
                            // run.
                            StartStopToken token = this.workRegistry.create(WorkIds.generationId(workSpec));
                            this.workLauncher.start(token);
                            DispatchRunnable startRunnable = new DispatchRunnable(this.processor, token, null, 16);
                            // The start itself runs on the processor's executor, not inline on the
                            // calling thread.
                            this.processor.executor.execute(startRunnable);
                        }
                    } else {
                        BackoffPolicy backoffPolicy = workSpec.backoffPolicy;
                        boolean isTerminal = backoffPolicy.terminal;
                        // Constrained items whose backoffPolicy is terminal or retryable are only
                        // logged; only the remaining ones get a tracker.
                        if (isTerminal) {
                            TagFormatter.logger();
                            workSpec.toString();
                        } else if (backoffPolicy.isRetryable()) {
                            TagFormatter.logger();
                            workSpec.toString();
                        } else {
                            eligibleWorkSpecs.add(workSpec);
                            constrainedWorkIds.add(workSpec.id);
                        }
                    }
                }
            }
        }

        // Checking and putting into activeJobs under lock keeps this step atomic with the removal
        // in onExecutionFinished.
        synchronized (this.lock) {
            if (!eligibleWorkSpecs.isEmpty()) {
                TextUtils.join(",", constrainedWorkIds);
                TagFormatter.logger();

                Iterator eligibleWorkSpecsIterator = eligibleWorkSpecs.iterator();

                while (eligibleWorkSpecsIterator.hasNext()) {
                    WorkTags workSpec = (WorkTags) eligibleWorkSpecsIterator.next();

                    WorkGenerationId id = WorkIds.generationId(workSpec);
                    HashMap jobs = this.activeJobs;
                    boolean containsKey = jobs.containsKey(id);
                    if (!containsKey) {
                        // The tracker is launched with the task dispatcher from the
                        // HandlerTaskExecutor and with this scheduler as its listener.
                        TrackerJob job = ConstraintTrackerLauncher.launchTracker(
                            this.constraintsTracker,
                            workSpec,
                            ((HandlerTaskExecutor) this.taskExecutor).taskDispatcher,
                            this
                        );
                        jobs.put(id, job);
                    }
                }
            }
        }
    }

    @Override
    public void onExecutionFinished(WorkGenerationId workGenerationalId,
                                    boolean needsReschedule) {

        // Removing the token first lets a later schedule or constraint change create a new token
        // for the same generation.
        StartStopToken token = this.workRegistry.removeToken(workGenerationalId);
        if (token != null) {
            this.workLauncher.cancel(token);
        }

        Job remove;
        synchronized (this.lock) {
            remove = (Job) this.activeJobs.remove(workGenerationalId);
        }

        if (remove != null) {
            TagFormatter.logger();
            Objects.toString(workGenerationalId);
            // Stops the constraint tracker job for the finished generation.
            remove.cancel(null);
        }

        // If a reschedule is needed, the backoff state is kept so the next schedule measures extra
        // delay from the same start time; otherwise it is discarded.
        if (!needsReschedule) {
            synchronized (this.lock) {
                this.backoffStates.remove(workGenerationalId);
            }
        }
    }

    @Override
    public void onConstraintChanged(WorkTags workSpec,
                                    ConstraintState constraintState) {

        WorkGenerationId workGenerationalId = WorkIds.generationId(workSpec);
        boolean constraintsMet = constraintState instanceof ConstraintsMet;
        if (constraintsMet) {
            // When constraints are met, the work starts only if no token exists, so repeated met
            // callbacks do not start it twice.
            if (!this.workRegistry.contains(workGenerationalId)) {
                TagFormatter.logger();
                workGenerationalId.toString();
                StartStopToken token = this.workRegistry.create(workGenerationalId);
                this.workLauncher.start(token);

                DispatchRunnable startRunnable = new DispatchRunnable(this.processor, token, null, 16);
                this.processor.executor.execute(startRunnable);
            }
        } else {
            TagFormatter.logger();
            workGenerationalId.toString();
            // Any state other than ConstraintsMet is handled as ConstraintsNotMet. Work is stopped
            // with its reasonFlags only if a token was still registered.
            StartStopToken token = this.workRegistry.removeToken(workGenerationalId);
            if (token != null) {
                this.workLauncher.cancel(token);
                int reason = ((ConstraintsNotMet) constraintState).reasonFlags;
                this.processor.stopWork(token, reason);
            }
        }
    }
}
