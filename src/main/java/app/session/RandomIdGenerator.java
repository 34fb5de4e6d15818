package app.session;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class RandomIdGenerator {

    public static final byte versionBits = Byte.parseByte("01110000", 2);
    public static final byte versionMask = Byte.parseByte("00001111", 2);

    @NonNull
    public static String generateId() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        byte[] bytes = buffer.array();
        byte firstByte = bytes[0];
        bytes[16] = firstByte; // copy the first byte into the spare last byte
        // & binds before |, so the mask is applied first and the version bits are added after.
        bytes[0] = (byte) (firstByte & versionMask | versionBits); // keep the low 4 bits and add the version bits
        // Flags 11 ask for URL-safe, unpadded, unwrapped output, so 17 bytes give 23 characters.
        // The first 22 hold 132 bits, which still includes the copied byte's high nibble.
        return new String(Base64.encode(bytes, 11), Charset.defaultCharset()).substring(0, 22);
    }
}
