/*
 * Turns an image, read from a file path or through a content resolver, into a Base64 string of its
 * JPEG form, turned upright by its EXIF orientation. Each route decodes a bitmap, looks up the
 * rotation and rotates with a Matrix when it is not zero. It then hands the result to
 * bitmapToBase64. The constructor's resolver is read only by the companion helpers for URI
 * decoding and EXIF reading.
 */
package com.cysarex.dating.chat.common.util

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import androidx.exifinterface.media.ExifInterface

class BitmapFile(private val contextResolver: ContentResolver) {

    fun fileToBase64(uri: Uri): String? {
        // BitmapFactory.decodeFile takes a file path, so this reads the URI's path as a file.
        var bitmap = BitmapFactory.decodeFile(uri.path)
        try {
            // A null path gives a null rotation, which makes the !! below throw, and the catch
            // then returns null, as it does for any other exception.
            val rotation = uri.path?.let { getExifRotation(it) }
            bitmap = if (rotation == 0) bitmap else { // fix rotation
                rotation?.let {
                    val matrix = Matrix()
                    matrix.preRotate(it.toFloat())
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                }!!
            }
            return bitmapToBase64(this, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    companion object {
        /**
         * Decodes through the resolver with MediaStore before API 28 and with ImageDecoder from 28
         * on, and returns null when an IOException is thrown or no bitmap results.
         */
        fun uriToBase64(
            bitmapFile: BitmapFile,
            uri: Uri
        ): String? {
            var base64: String? = null
            try {
                var bitmap = if (Build.VERSION.SDK_INT < 28) {
                    MediaStore.Images.Media.getBitmap(
                        bitmapFile.contextResolver,
                        uri
                    )
                } else {
                    val source: ImageDecoder.Source =
                        ImageDecoder.createSource(
                            bitmapFile.contextResolver,
                            uri
                        )
                    ImageDecoder.decodeBitmap(source)
                }
                if (bitmap != null) {
                    // fix rotation
                    val rotation = if (Build.VERSION.SDK_INT < 28) {
                        // Before API 28 the tag is read from a resolver stream; from 28 on it is
                        // read from the URI's path as a file, and a null path leaves rotation
                        // null.
                        getExifRotation(bitmapFile.contextResolver, uri)
                    } else {
                        uri.path?.let { getExifRotation(it) }
                    }
                    // A null rotation makes bitmap null here as well, so base64 stays null.
                    bitmap = if (rotation == 0) bitmap else rotation?.let {
                        val matrix = Matrix()
                        matrix.preRotate(it.toFloat())
                        Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                        )
                    }
                    base64 = bitmap?.let { bitmapToBase64(bitmapFile, it) }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return base64
        }

        /**
         * Compresses at JPEG quality 50 and encodes with Base64.DEFAULT, which inserts line breaks
         * into long output.
         */
        fun bitmapToBase64(bitmapFile: BitmapFile, bitmap: Bitmap): String {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
        }

        /**
         * Reads the Orientation tag from a file path, which defaults to 1 when absent; mirrored
         * orientations and any other value give 0.
         */
        private fun getExifRotation(path: String): Int {
            var exif: ExifInterface?  = null
            var exifRotation = 0

            try {
                exif = ExifInterface(path)
                exifRotation = exif.getAttributeInt("Orientation", 1)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            var tmpRotation = 0
            // exif is null only when the constructor threw, and the result is then 0.
            if (exif != null) {
                // EXIF orientation values: 6 = 90, 3 = 180, 8 = 270 degrees
                tmpRotation = when (exifRotation) {
                    6 -> 90
                    3 -> 180
                    8 -> 270
                    else -> 0
                }
            }

            return tmpRotation
        }

        /**
         * Same mapping as the path version, but read from a resolver stream that use closes; a
         * null stream or an IOException gives 0.
         */
        private fun getExifRotation(resolver: ContentResolver, uri: Uri): Int {
            try {
                resolver.openInputStream(uri)?.use {
                    return when (ExifInterface(it).getAttributeInt("Orientation", 1)) {
                        6 -> 90
                        3 -> 180
                        8 -> 270
                        else -> 0
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return 0
        }
    }
}
