/*
 * Maps a wire number to its Kind constant by delegating to Kind.forNumber.
 */
package app.compat;

import com.google.protobuf.Internal;

public final class EnumValueMap implements Internal.EnumLiteMap {
    @Override
    public final Internal.EnumLite findValueByNumber(int i) {
        return Kind.forNumber(i);
    }
}
