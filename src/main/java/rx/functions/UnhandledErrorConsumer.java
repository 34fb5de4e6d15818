/*
 * Consumer with two behaviours. Index 0 ignores its input and reports itself as EmptyConsumer. Any
 * other index wraps the Throwable in OnErrorNotImplementedException and hands it to
 * RxJavaPlugins.onError.
 */
package rx.functions;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;

public final class UnhandledErrorConsumer
        implements Consumer
{
    public final int index;
    public UnhandledErrorConsumer(int index){
        this.index=index;
    }

    @Override
    public void accept(Object value) {
        switch (index){
            case 0:
                break;
            default:
                Throwable e =(Throwable)value;
                // A null error is replaced by a NullPointerException as the cause, so the wrapper
                // always has one; the message text still shows null.
                io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(new OnErrorNotImplementedException("The exception was not handled due to missing onError handler in the subscribe() method call. Further reading: https://github.com/ReactiveX/RxJava/wiki/Error-Handling | " + e, e == null ? new NullPointerException() : e));
                break;
        }
    }
    @Override
    public String toString() {
        switch (index){
            default:
                return super.toString();
            case 0:
                return "EmptyConsumer";
        }
    }
}
