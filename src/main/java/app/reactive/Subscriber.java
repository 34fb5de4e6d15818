package app.reactive;

/**
 * Callback interface for subscribing to a stream.
 */
public interface Subscriber {
    /**
     * Called when an item arrives.
     *
     * @param sample the received item
     */
    void onNext(Object sample);

    /**
     * Called when the stream fails.
     *
     * @param error the error
     */
    void onError(Throwable error);

    /**
     * Called when the stream completes normally.
     */
    void onComplete();

    /**
     * Called when subscription is established.
     *
     * @param subscription the subscription context
     */
    void onSubscribe(ProductQueryCallback subscription);
}
