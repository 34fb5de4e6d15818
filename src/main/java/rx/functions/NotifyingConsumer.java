package rx.functions;

import core.Notification;
import functions.Consumer;
import rxutil.NotificationLite;

import java.util.Objects;

/**
 * Index 0 wraps a Throwable as an error Notification; other indices wrap the value itself.
 */
public final class NotifyingConsumer implements
        Consumer {
    public final Consumer target;
    public final int index;

    public NotifyingConsumer(Consumer target,int index) {
        this.index=index;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        int index =this.index;
        Consumer instanceValue=this.target;
        switch (index){
            default:
                // Null values are rejected here instead of being wrapped into a Notification.
                Objects.requireNonNull(value, "value is null");
                instanceValue.accept(new Notification(value));
                break;
            case 0:
                java.lang.Throwable error=(java.lang.Throwable)value;
                Objects.requireNonNull(error, "error is null");
                instanceValue.accept(new Notification(NotificationLite.error(error)));

            break;

        }

    }
}
