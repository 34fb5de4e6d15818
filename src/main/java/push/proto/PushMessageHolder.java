/*
 * Holds one PushMessage, fixed at construction.
 */
package push.proto;

public final class PushMessageHolder {

    public final PushMessage message;

    public PushMessageHolder(final PushMessage message) {
        this.message = message;
    }

}
