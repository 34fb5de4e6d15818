/*
 * Assembles an ElementMessage with the protobuf lite builder. The primary, secondary and tertiary
 * fields come from the messages that other builders produce.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public ElementBuilder() {
        super(ElementMessage.getDefaultInstance());
    }

    public final void setPrimary(SizeBuilder sizeBuilder) {
        // copyOnWrite must run before the static setter, so a message already returned by build()
        // is not changed by this call.
        copyOnWrite();
        ElementMessage.setPrimary((ElementMessage) this.instance, (SizeMessage) sizeBuilder.build());
    }

    public final void setSecondary(PointBuilder pointBuilder) {
        copyOnWrite();
        ElementMessage.setSecondary((ElementMessage) this.instance, (PointMessage) pointBuilder.build());
    }

    public final void setTertiary(FieldsRecordBuilder fieldsRecordBuilder) {
        copyOnWrite();
        ElementMessage.setTertiary((ElementMessage) this.instance, (FieldsRecord) fieldsRecordBuilder.build());
    }
}
