/*
 * Supplies a new empty ArrayList on each get, presized to capacityHint.
 */
package rx.functions;

import io.reactivex.rxjava3.functions.Supplier;

import java.util.ArrayList;

public final class ArrayListSupplier
        implements Supplier
{

    /**
     * A negative value makes get throw IllegalArgumentException from the ArrayList constructor.
     */
    public final int capacityHint;

    public ArrayListSupplier(int capacityHint) {
        this.capacityHint = capacityHint;
    }

    @Override
    public Object get() {
        return new ArrayList<>(capacityHint);
    }
}
