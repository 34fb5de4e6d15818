/*
 * Immutable record of one push message, with every field set once in the constructor: id, topic,
 * type and event, title, body and link, priority, timestamp, time-to-live, platform, package name
 * and sender id. The constructor's argument order differs from the field order, so callers must
 * follow the parameter list and not the field list.
 */
package push.proto;

public final class PushMessage {

    public final MessageType messageType;

    public final MessageEvent eventType;

    public final String messageId;

    public final String topic;

    public final String title;
    public final String body;
    public final String url;

    public final String packageName;

    public final int priority;

    public final long timestamp;

    public final int ttl;

    public final PlatformType platform;
    public final String senderId;

    public static final int DEFAULT_ID = 0;
    /**
     * These defaults are only declared; the constructor does not apply them, so a null enum
     * argument stays null rather than becoming the matching UNKNOWN value.
     */
    static final MessageType DEFAULT_MESSAGE_TYPE = MessageType.UNKNOWN;
    static final PlatformType DEFAULT_PLATFORM_TYPE = PlatformType.UNKNOWN_OS;
    static final MessageEvent DEFAULT_EVENT_TYPE = MessageEvent.UNKNOWN_EVENT;

    public PushMessage(
            final long timestamp,
            final String messageId,
            final String topic,
            final MessageType messageType,
            final PlatformType platform,
            final String title,
            final String body,
            final int priority,
            final int ttl,
            final String url,
            final MessageEvent eventType,
            final String packageName,
            final String senderId) {
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.topic = topic;
        this.messageType = messageType;
        this.platform = platform;
        this.title = title;
        this.body = body;
        this.url = url;
        this.priority = priority;
        this.ttl = ttl;
        this.eventType = eventType;
        this.packageName = packageName;
        this.senderId = senderId;
    }
}
