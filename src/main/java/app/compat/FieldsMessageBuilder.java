/*
 * Builder for FieldsMessage, seeded with its default instance; it declares no setters of its own.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FieldsMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public FieldsMessageBuilder() {
        super(FieldsMessage.getDefaultInstance());
    }
}
