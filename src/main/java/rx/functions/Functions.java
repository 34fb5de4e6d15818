/*
 * Holds shared function and action instances and two argument checks. requirePositive and
 * requirePositiveLong throw IllegalArgumentException for zero or negative input, naming the
 * argument and the rejected value.
 */
package rx.functions;

import runners.IndexedRunner;
import shared.DispatchingCheck;
import shared.DispatchingHandler;

public abstract class Functions {

    public static final IdentityFunction IDENTITY = new IdentityFunction();

    public static final IndexedRunner DEFAULT_RUNNER = new IndexedRunner(1);

    public static final EmptyAction EMPTY_ACTION = new EmptyAction();

    /**
     * EMPTY_CONSUMER ignores its input, while ERROR_CONSUMER wraps a Throwable in
     * OnErrorNotImplementedException and sends it to RxJavaPlugins.onError.
     */
    public static final UnhandledErrorConsumer EMPTY_CONSUMER = new UnhandledErrorConsumer(0);

    public static final UnhandledErrorConsumer ERROR_CONSUMER = new UnhandledErrorConsumer(3);

    public static final DispatchingHandler CHECK_INT = new DispatchingHandler(14);

    public static final DispatchingCheck CHECK_LONG = new DispatchingCheck(14);

    /**
     * get on this index-0 supplier returns null rather than a scheduler.
     */
    public static final SchedulerSupplier EMPTY_SCHEDULER = new SchedulerSupplier(0);

    public static final DispatchingCheck CHECK_TIME = new DispatchingCheck(15);

    /**
     * For example, n = 0 with name "count" gives the message "count > 0 required but it was 0".
     */
    public static void requirePositive(int n, String name) {
        if (n <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + n);
        }
    }

    public static void requirePositiveLong(long n, String name) {
        if (n <= 0L) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + n);
        }
    }

}
