/*
 * Function that returns its argument unchanged, null included; toString names it for debugging.
 */
package rx.functions;

import io.reactivex.rxjava3.functions.Function;

public final class IdentityFunction
        implements Function {

    @Override
    public Object apply(Object t) {
        return t;
    }

    @Override
    public String toString() {
        return "IdentityFunction";
    }

}
