/*
 * Rebuilds Parcelable objects of 29 different classes through one Parcelable.Creator whose integer
 * `type`, fixed at construction, picks the target class. `createFromParcel` reads each class's
 * fields in one fixed order, which must match the order the matching writer used. `newArray` uses
 * the same code-to-class mapping to make a typed array for bulk unparcelling, so the two `when`
 * blocks must be kept in step. Codes 0 to 28 are listed explicitly; any other code falls to the
 * `else` branch in both methods and yields `p_2`.
 */
package android.support.v4.media

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.j2_2
import androidx.recyclerview.widget.k2_2
import androidx.recyclerview.widget.m0_2
import androidx.versionedparcelable.ParcelImpl
import app.ipc.e_2
import com.facebook.ads.internal.util.parcelable.WrappedParcelable
import com.facebook.b0_2
import com.facebook.l0_2
import com.facebook.login.n_2
import com.facebook.login.p_2
import com.facebook.m_2
import com.facebook.t_2
import e.k_2
import m.o_2
import m.u0_2
import p4.g_2
import s3.j_2
import t1.h_2
import app.compat.p0_2

/**
 * One instance should exist per `type` code, since each instance only ever produces objects of the
 * single class its code selects.
 */
class a_2(private val type: Int) : Parcelable.Creator<Any> {
    /**
     * Almost every branch force-unwraps `source` with `!!`, so a null parcel throws
     * NullPointerException there; branch 4 passes it on unchanged, and branch 1 hands it to the
     * framework creator.
     */
    override fun createFromParcel(source: Parcel?): Any? {

        when (type) {
            0 -> {
                return MediaBrowserCompat.MediaItem(source!!)
            }
            //MediaDescriptionCompat
            1 -> {
                // The framework MediaDescription is read first and its parts are then copied one
                // by one; a null result from the framework creator makes this method return null.
                val description = MediaDescription.CREATOR.createFromParcel(source) ?: return null
                val string: String? = b_2.g(description)
                val sequence: CharSequence? = b_2.i(description)
                val sequence1: CharSequence? = b_2.h(description)
                val sequence2: CharSequence? = b_2.c(description)
                val bitmap: Bitmap? = b_2.e(description)
                val uri: Uri? = b_2.f(description)
                var bundle: Bundle? = b_2.d(description)
                // The extras go through `p0_2.n` only when present, so a description without
                // extras keeps `bundle` null.
                if (bundle != null) {
                    bundle = p0_2.n(bundle)
                }
                // The media URI can be carried inside the extras under this key; it is only looked
                // for when the extras exist.
                val mediaUri: Uri? = bundle?.getParcelable("android.support.v4.media.description.MEDIA_URI")
                if (mediaUri != null) {
                    // a bundle holding only the URI and the null flag stands for no extras
                    if (bundle!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                            && bundle.size() == 2) {
                        bundle = null
                    } else {
                        bundle.remove("android.support.v4.media.description.MEDIA_URI")
                        bundle.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                }
                // The URI found in the extras wins; only when it is absent does the value from
                // `c_2.a(description)` fill the last argument.
                val descriptionCompat = MediaDescriptionCompat(string, sequence, sequence1, sequence2,
                        bitmap, uri, bundle, mediaUri ?: c_2.a(description))
                // The framework object that was read is kept on the compat object's `i` field.
                descriptionCompat.i = description
                return descriptionCompat
            }
            //MediaMetadataCompat
            2 -> {
                return MediaMetadataCompat(source!!)
            }
            //RatingCompat
            3 -> return RatingCompat(source!!.readInt(),source.readFloat())
            4 ->{
                return e_2(source)
            }
            5 -> return e.a_2(source!!)
            6 -> {
                // The IntentSender must be present, because `!!` throws on null, while the Intent
                // may be null; the two ints follow in that order.
                val intentSender: IntentSender = source!!.readParcelable(IntentSender::class.java.classLoader)!!
                val intent: Intent? = source.readParcelable(Intent::class.java.classLoader)
                val readInt = source.readInt()
                val readInt1 = source.readInt()
                return k_2(intentSender, intent, readInt, readInt1)
            }
            7 -> {
                val isr = o_2()
                isr.a = source!!.readInt()
                return isr
            }

            8 -> {
                val ps = u0_2(source!!)
                // Any non-zero byte reads as true.
                ps.a = source.readByte().toInt() != 0

                return ps
            }
            9 -> {
                val  is_ = h_2(source!!)
                is_.a = source.readInt()

                return is_
            }
            10 ->{
                val s = m0_2()
                s.a = source!!.readInt()
                s.b = source.readInt()
                // Booleans are stored as ints, and only exactly 1 counts as true.
                s.c = source.readInt() == 1
                return s
            }
            11 ->  {
                val s = j2_2()
                s.a = source!!.readInt()
                s.b = source.readInt()
                s.d = source.readInt() == 1
                val checkedItemsSize = source.readInt()
                // The array is only allocated and filled when the stored count is above zero; a
                // count of 0 leaves `c` as the new object already held it.
                if (checkedItemsSize > 0) {
                    s.c = IntArray(checkedItemsSize)
                    source.readIntArray(s.c!!)
                }
                return s
            }
            12 ->{
                val s = k2_2()
                s.a = source!!.readInt()
                s.b = source.readInt()
                s.c = source.readInt()
                // `c` doubles as the length of `d`, and `e` as the length of `f`; for example, c =
                // 3 reads the next three ints into `d`.
                if (s.c > 0) {
                    s.d = IntArray(s.c)
                    source.readIntArray(s.d!!)
                }
                s.e = source.readInt()
                if (s.e > 0) {
                    s.f = IntArray(s.e)
                    source.readIntArray(s.f!!)
                }
                s.h = source.readInt() == 1
                s.i = source.readInt() == 1
                s.j = source.readInt() == 1
                // The list is read last, using `j2_2`'s class loader so its elements can be
                // rebuilt.
                s.g = source.readArrayList(j2_2::class.java.classLoader)
                return s
            }
            13 -> return j_2(source!!)
            14 -> return ParcelImpl(source!!)
            15 -> {
                // The fields are read in the order string, float, int flag, string, int, int.
                val lcFormat = g_2(source!!)
                lcFormat.a = source.readString()
                lcFormat.c = source.readFloat()
                lcFormat.d = source.readInt() == 1
                lcFormat.e = source.readString()
                lcFormat.f = source.readInt()
                lcFormat.g = source.readInt()
                return lcFormat
            }
            16 -> return com.facebook.b_2(source!!)
            17 -> return com.facebook.k_2(source!!)
            18 -> return com.facebook.l_2(source!!)
            19 -> return m_2(source!!)
            // Three ints and four strings come from the parcel in order; the last three
            // constructor arguments are fixed as null, null and false and are not read.
            20 -> return t_2(source!!.readInt(), source.readInt(), source.readInt(), source.readString(),
                    source.readString(), source.readString(), source.readString(), null, null,
                    false)
            21 -> return b0_2(source!!)
            22 -> return l0_2(source!!)
            23 -> return WrappedParcelable(source!!)
            24 -> return com.facebook.login.b_2(source!!)
            25 -> {
                // The bare `source!!` throws early on null and lets the reads below use `source`
                // without further checks.
                source!!
                val lcPair = com.facebook.login.h_2()
                lcPair.a = source.readString()
                lcPair.b = source.readString()
                lcPair.c = source.readString()
                // The two longs follow the three strings.
                lcPair.d = source.readLong()
                lcPair.e = source.readLong()
                return lcPair
            }
            26 ->return com.facebook.login.k_2(source!!)
            27 -> return n_2(source!!)
            28 -> return com.facebook.login.o_2(source!!)
            else -> return p_2(source!!)
        }
    }

    /**
     * Each array has `size` null slots of the class matching the same code as `createFromParcel`;
     * a negative size throws NegativeArraySizeException.
     */
    override fun newArray(size: Int): Array<out Any?> {
        when(type){
            0 -> return kotlin.arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            //MediaDescriptionCompat
            1 -> return kotlin.arrayOfNulls<MediaDescriptionCompat>(size)
            //MediaMetadataCompat
            2 -> return kotlin.arrayOfNulls<MediaMetadataCompat>(size)
            //RatingCompat
            3 -> return kotlin.arrayOfNulls<RatingCompat>(size)
            4 ->  return kotlin.arrayOfNulls<e_2>(size)
            5 -> return kotlin.arrayOfNulls<e.a_2>(size)
            6 ->  return kotlin.arrayOfNulls<k_2>(size)
            7 ->  return kotlin.arrayOfNulls<o_2>(size)

            8 ->  return kotlin.arrayOfNulls<u0_2>(size)
            9 ->  return kotlin.arrayOfNulls<h_2>(size)
            10 -> return kotlin.arrayOfNulls<m0_2>(size)
            11 -> return kotlin.arrayOfNulls<j2_2>(size)
            12 -> return kotlin.arrayOfNulls<k2_2>(size)
            13 -> return kotlin.arrayOfNulls<j_2>(size)
            14 -> return kotlin.arrayOfNulls<ParcelImpl>(size)
            15 -> return kotlin.arrayOfNulls<g_2>(size)
            16 -> return kotlin.arrayOfNulls<com.facebook.b_2>(size)
            17 -> return kotlin.arrayOfNulls<com.facebook.k_2>(size)
            18 -> return kotlin.arrayOfNulls<com.facebook.l_2>(size)
            19 -> return kotlin.arrayOfNulls<m_2>(size)
            20 -> return kotlin.arrayOfNulls<t_2>(size)
            21 -> return kotlin.arrayOfNulls<b0_2>(size)
            22 -> return kotlin.arrayOfNulls<l0_2>(size)
            23 -> return kotlin.arrayOfNulls<WrappedParcelable>(size)
            24 -> return kotlin.arrayOfNulls<com.facebook.login.b_2>(size)
            25 -> return kotlin.arrayOfNulls<com.facebook.login.h_2>(size)
            26 ->return kotlin.arrayOfNulls<com.facebook.login.k_2>(size)
            27 -> return kotlin.arrayOfNulls<n_2>(size)
            28 -> return kotlin.arrayOfNulls<com.facebook.login.o_2>(size)
            else -> return kotlin.arrayOfNulls<p_2>(size)
        }
    }

}
