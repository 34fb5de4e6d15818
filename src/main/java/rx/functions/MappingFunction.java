/*
 * One Function class whose behaviour is chosen by index. Index 0 wraps the input in a Timed with
 * the current time in the given TimeUnit. Index 1 applies a stored BiFunction to the stored value
 * and the input. Any other index maps the input to an ObservableSource and wraps it in a
 * MappedObservable.
 */
package rx.functions;

import app.holders.Timed;
import core.ObservableSource;
import core.Scheduler;
import functions.BiFunction;
import functions.Function;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import observable.MappedObservable;

public final class MappingFunction
        implements Function {

    public final Object instance;
    public final Object mappingFunction;
    public final int index;

    public MappingFunction(int index, Object instance, Object mappingFunction) {
        this.index=index;
        this.instance = instance;
        this.mappingFunction = mappingFunction;
    }

    @Override
    public Object apply(Object t) {
        int index =this.index;
        Object instanceValue=this.instance;
        Object mappingFunctionValue=this.mappingFunction;
        switch (index){
            case 1:
                return ((BiFunction)instanceValue).apply(mappingFunctionValue, t);
            case 0:
                TimeUnit restValue=(TimeUnit)instanceValue;
                return new Timed(t, Scheduler.computeNow(restValue), restValue);
            default:
                Object v = ((Function)mappingFunctionValue).apply(t);
                // A null source from the mapper fails with NullPointerException before any
                // observable is built.
                Objects.requireNonNull(v, "The mapper returned a null ObservableSource");
                // The inner index-1 MappingFunction captures this input t, so each inner item is
                // combined with the outer item that produced its source.
                return new MappedObservable((ObservableSource)v, new MappingFunction(1,(BiFunction)instanceValue, t), 3);


        }
    }
}
