/*
 * Builds Container messages. Each setter calls copyOnWrite and then passes the working instance to
 * the matching static setter on Container, so the setters can be called in any order.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ContainerBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public ContainerBuilder() {
        super(Container.getDefaultInstance());
    }

    public final void setKind(Kind value) {
        // copyOnWrite must run before every write, so the change goes to this builder's own
        // mutable copy and not to the shared default instance.
        copyOnWrite();
        Container.setKind((Container) instance, value);
    }

    public final void setName(String value) {
        copyOnWrite();
        Container.setName((Container) instance, value);
    }

    public final void setItem(FieldValue fieldValue) {
        copyOnWrite();
        Container.setItem((Container) instance, fieldValue);
    }

    public final void setValues(ValueListBuilder builder) {
        copyOnWrite();
        // The given builder is built at this point, so values added to it later do not reach this
        // Container.
        Container.setValues((Container) instance, (ValueList) builder.build());
    }

    public final void setOtherValues(ValueListBuilder builder) {
        copyOnWrite();
        Container.setOtherValues((Container) instance, (ValueList) builder.build());
    }
}
