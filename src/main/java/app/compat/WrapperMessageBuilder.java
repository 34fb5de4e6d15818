/*
 * Builder for WrapperMessage, seeded with its default instance; it declares no setters of its own.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class WrapperMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public WrapperMessageBuilder() {
        super(WrapperMessage.getDefaultInstance());
    }
}
