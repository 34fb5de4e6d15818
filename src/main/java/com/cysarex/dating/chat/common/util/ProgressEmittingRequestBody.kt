/*
 * A request body that streams a file to OkHttp in 10240-byte chunks and sends the upload
 * percentage on progressSubject after each chunk is written. Subscribers must attach before
 * writeTo runs, because the PublishSubject drops values sent earlier.
 */
package com.cysarex.dating.chat.common.util

import io.reactivex.rxjava3.subjects.PublishSubject
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class ProgressEmittingRequestBody(
    private val mediaType: String,
    private val file: File
) : RequestBody() {

    companion object {
        const val BUFFER_SIZE = 10240
    }

    val progressSubject: PublishSubject<Int> = PublishSubject.create()

    override fun contentType(): MediaType? {
        return mediaType.toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val inputStream = FileInputStream(file)
        val buffer = ByteArray(BUFFER_SIZE)
        val max = file.length()

        try {
            var uploaded = 0L
            var read = inputStream.read(buffer)

            while (read != -1) {
                uploaded += read.toLong()

                sink.write(buffer, 0, read)

                // Truncated percent of the file length written so far: a 25600-byte file emits 40,
                // 80 and 100, while an empty file emits nothing.
                progressSubject.onNext(((uploaded.toDouble() / max) * 100).toInt())

                read = inputStream.read(buffer)
            }
        } catch (e: Exception) {
            // The error goes to the subject and is then rethrown to the caller.
            e.printStackTrace()
            // onError ends the subject, so any later writeTo on this body reports no progress.
            progressSubject.onError(e)
            throw e
        } finally {
            inputStream.close()
        }
    }
}
