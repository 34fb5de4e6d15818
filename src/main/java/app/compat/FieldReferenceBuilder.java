/*
 * Builds a Limits message; setValue calls copyOnWrite before storing the string, so messages
 * already built stay unchanged.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FieldReferenceBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public FieldReferenceBuilder() {
        super(Limits.getDefaultInstance());
    }

    public final void setValue(String value) {
        copyOnWrite();
        Limits.setValue((Limits) this.instance, value);
    }
}
