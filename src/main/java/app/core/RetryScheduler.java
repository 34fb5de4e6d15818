/*
 * Keeps a list of child capture steps and an aggregator that treats them as one, and schedules a
 * retry attempt after them. When any child is still active, the attempt waits on a terminal future
 * registered with the sequencer; otherwise it starts at once. The attempt and a follow-up step
 * then run in order on the executor.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RetryScheduler {
    public static final int INITIAL_ATTEMPT = 0;
    public static final long INITIAL_DELAY_NANOS = TimeUnit.SECONDS.toNanos(1);
    public static final long MAX_DELAY_NANOS = TimeUnit.SECONDS.toNanos(5);
    public final options.PipelineOptions clock;
    /**
     * Built during field initialisation with this; safe because the aggregator reads children only
     * when its methods are called, by which point the list exists.
     */
    public final ChildrenAggregator aggregator = new ChildrenAggregator(this);
    public final ArrayList children = new ArrayList();
    /**
     * Starts at one second.
     */
    public long delayNanos = INITIAL_DELAY_NANOS;
    public final Executor executor;
    public final int maxAttempts;
    public final boolean retryable;
    public final ScheduledExecutorService scheduler;
    public final ProfileCache sequencer;

    public RetryScheduler(int maxAttempts, Executor executor, ScheduledExecutorService scheduler, ProfileCache sequencer, boolean retryable, options.PipelineOptions clock) {
        this.maxAttempts = maxAttempts;
        this.executor = executor;
        this.scheduler = scheduler;
        this.sequencer = sequencer;
        this.retryable = retryable;
        this.clock = clock;
    }

    public final listenable.ObservableFuture scheduleRetry(int attempt) {
        listenable.ObservableFuture allCapturesTerminal = futureutils.FutureOps.immediate(null);
        // With no children there is nothing to wait for, and the already-completed null future is
        // returned directly.
        if (this.children.isEmpty()) {
            return allCapturesTerminal;
        }
        if (this.aggregator.anyActive()) {
            TerminalWaiter terminateFuture = new TerminalWaiter(null);
            ProfileCache sequencer = this.sequencer;
            // The waiter is registered with the sequencer, and the listener added below runs once
            // the waiter's future completes, on the sequencer's executor.
            sequencer.register(terminateFuture);
            hooks.PairedRunnable removal = new hooks.PairedRunnable(8, sequencer, terminateFuture);
            futures.SafeFuture future = terminateFuture.future;
            allCapturesTerminal = future;
            future.delegate.addListener(removal, sequencer.executor);
        }
        futureutils.FutureChain failedCaptures = futureutils.FutureChain.from(allCapturesTerminal);
        CaptureAttempt attemptStep = new CaptureAttempt(this, attempt);
        failedCaptures.getClass();
        Executor executor = this.executor;
        // The attempt runs after the wait ends, then its result is transformed again; both steps
        // use this scheduler's executor.
        listenable.ObservableFuture f = futureutils.FutureOps.transform(futureutils.FutureOps.transform(failedCaptures, attemptStep, executor), new com.google.firebase.messaging.a0_2(this, 0), executor);
        return f;
    }
}
