/*
 * Exposes the stream's own backing array, which can be longer than the bytes written.
 */
package app.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayStream(size: Int) : ByteArrayOutputStream(size) {
    val buffer: ByteArray
        get() = super.buf
}
