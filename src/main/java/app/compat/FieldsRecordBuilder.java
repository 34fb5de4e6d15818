/*
 * Builds FieldsRecord messages from the default instance. addFields appends one FieldReference per
 * call, and setHeader replaces any earlier header.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FieldsRecordBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public FieldsRecordBuilder() {
        super(FieldsRecord.getDefaultInstance());
    }

    public final void addFields(FieldReference value) {
        // Copying first means repeated calls append only to this builder's list.
        copyOnWrite();
        FieldsRecord.addFields((FieldsRecord) instance, value);
    }

    public final void setHeader(Header value) {
        copyOnWrite();
        FieldsRecord.setHeader((FieldsRecord) instance, value);
    }
}
