/*
 * Edits the string-keyed fields map of a FieldMapMessage with the protobuf lite builder. The
 * mutators call copyOnWrite before touching the mutable map, while containsFields reads the
 * current instance without copying.
 */
package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

public final class FieldMapBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public FieldMapBuilder() {
        super(FieldMapMessage.getDefaultInstance());
    }

    public final void putAllFields(Map map) {
        copyOnWrite();
        FieldMapMessage.getMutableFieldsMap((FieldMapMessage) this.instance).putAll(map);
    }

    public final void putFields(FieldValue builderValue, String thirdArgument) {
        // The value comes first and the key second. getClass() on each one throws
        // NullPointerException for a null key or value before any copy is made.
        thirdArgument.getClass();
        builderValue.getClass();
        copyOnWrite();
        FieldMapMessage.getMutableFieldsMap((FieldMapMessage) this.instance).put(thirdArgument, builderValue);
    }

    public final void removeFields(String key) {
        copyOnWrite();
        FieldMapMessage.getMutableFieldsMap((FieldMapMessage) this.instance).remove(key);
    }

    public final boolean containsFields(String str) {
        str.getClass();
        return ((FieldMapMessage) this.instance).getFieldsMap().containsKey(str);
    }
}
