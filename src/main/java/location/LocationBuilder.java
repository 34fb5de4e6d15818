/*
 * A builder for Location2 whose clear methods reset one coordinate of the message being built to
 * 0.0.
 */
package location;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class LocationBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public LocationBuilder() {
        super(Location2.getDefaultInstance());
    }

    public final void clearLatitude() {
        // copyOnWrite must run before the static clear so the write lands on the builder's own
        // copy, not on a shared message.
        copyOnWrite();
        Location2.clearLatitude((Location2) instance);
    }

    public final void clearLongitude() {
        copyOnWrite();
        Location2.clearLongitude((Location2) instance);
    }
}
