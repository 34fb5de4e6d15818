/*
 * Builds Record messages from the default instance out of two strings and finished Limits,
 * Options, Container and FlaggedTimestamp messages. Each setter copies on write and then delegates
 * to the matching static setter on Record.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class RecordBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public RecordBuilder() {
        super(Record.getDefaultInstance());
    }

    public final void setLabel(String value) {
        copyOnWrite();
        Record.setLabel((Record) instance, value);
    }

    public final void setLimits(Limits value) {
        copyOnWrite();
        Record.setLimits((Record) instance, value);
    }

    public final void setOptions(Options value) {
        copyOnWrite();
        Record.setOptions((Record) instance, value);
    }

    /**
     * Takes a finished Container message, not a ContainerBuilder.
     */
    public final void setSettings(Container value) {
        copyOnWrite();
        Record.setSettings((Record) instance, value);
    }

    public final void setTimestamp(FlaggedTimestamp value) {
        copyOnWrite();
        Record.setTimestamp((Record) instance, value);
    }

    public final void setTitle(String value) {
        copyOnWrite();
        Record.setTitle((Record) instance, value);
    }
}
