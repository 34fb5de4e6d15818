/*
 * Single-instance Supplier that returns a new, empty HashSet on every get call.
 */
package rx.functions;

import io.reactivex.rxjava3.functions.Supplier;

import java.util.HashSet;
import java.util.Set;

public enum HashSetSupplier implements Supplier {

    INSTANCE;

    @Override
    public Set<Object> get() {
        return new HashSet<Object>();
    }
}
