/*
 * Turns values into Notification objects and passes them to target. Index 0 treats the input as a
 * Throwable and sends an error notification; any other index sends it as a next-value
 * notification.
 */
package rx.functions;

import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

public final class NotifyingConsumer implements
        Consumer {
    public final Consumer target;
    public final int index;

    public NotifyingConsumer(Consumer target,int index) {
        this.index=index;
        this.target = target;
    }

    @Override
    public void accept(Object value) throws Throwable {
        int index =this.index;
        Consumer instanceValue=this.target;
        switch (index){
            default:
                // A null value is rejected with NullPointerException before target is called.
                Objects.requireNonNull(value, "value is null");
                instanceValue.accept(Notification.createOnNext(value));
                break;
            case 0:
                // A non-Throwable input fails here with ClassCastException.
                java.lang.Throwable error=(java.lang.Throwable)value;
                Objects.requireNonNull(error, "error is null");
                instanceValue.accept(Notification.createOnError(error));

            break;

        }

    }
}
