/*
 * Returns the same stored value whether used as a Callable, Supplier or Function; apply ignores
 * its input.
 */
package rx.functions;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.concurrent.Callable;

public final class ConstantValue
        implements Callable, Supplier,
        Function {

    /**
     * The same reference is returned each time, so a mutable value is shared by all callers.
     */
    public final Object value;

    public ConstantValue(Object value) {
        this.value = value;
    }

    @Override
    public Object apply(Object t) {
        return value;
    }

    @Override
    public Object call() {
        return value;
    }

    @Override
    public Object get() {
        return value;
    }
}
