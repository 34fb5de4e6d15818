/*
 * Builds FlaggedTimestamp messages that pair a boolean flag with a protobuf Timestamp. Both
 * setters copy on write and delegate to FlaggedTimestamp's static setters, so they can be called
 * in either order.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public final class FlaggedTimestampBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public FlaggedTimestampBuilder() {
        super(FlaggedTimestamp.getDefaultInstance());
    }

    public final void setFlag(boolean flag) {
        copyOnWrite();
        FlaggedTimestamp.setFlag((FlaggedTimestamp) instance, flag);
    }

    public final void setTimestamp(Timestamp value) {
        copyOnWrite();
        FlaggedTimestamp.setTimestamp((FlaggedTimestamp) instance, value);
    }
}
