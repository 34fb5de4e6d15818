/*
 * Builder for EmptyMessage, seeded with its default instance; it declares no setters of its own.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class EmptyMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public EmptyMessageBuilder() {
        super(EmptyMessage.getDefaultInstance());
    }
}
