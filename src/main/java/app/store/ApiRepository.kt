/*
 * Groups unrelated helpers in one class, and source and type decide its role. A session source
 * drives the Retrofit calls and the preference write, a Class source makes it a Predicate, and a
 * Function source makes it a BiConsumer that fills a map. A ParcelFileDescriptor source yields a
 * FileChannel, and a String array with type 10 formats toString. Each method casts source to the
 * kind it needs, so calling one on an instance built with another kind of source throws
 * ClassCastException.
 */
package app.store

import android.os.ParcelFileDescriptor
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.payment.PaymentRepository
import app.payment.PaymentResponseMapper
import app.session.SessionContext
import app.util.RequestParams
import app.videocall.ResponseMapper
import app.videocall.VideoCallCacheHolder
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.cysarex.dating.chat.common.model.Payment
import io.reactivex.rxjava3.functions.Function
import java.nio.channels.FileChannel
import java.util.HashMap
import retrofit2.Retrofit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Predicate

class ApiRepository : Predicate<Any>, BiConsumer<Any, Any> {
    /**
     * Read only by toString, where 10 selects name-value formatting; the SessionContext
     * constructors set 0, 1 or 2.
     */
    var type: Int
    val source: Any

    constructor(source: Any, type: Int) {
        this.type = type
        this.source = source
    }

    constructor(b: SessionContext) {
        this.type = 0
        this.source = b
    }

    /**
     * The Int argument only selects this overload, which sets type to 1; its value is not stored.
     */
    constructor(b: SessionContext, i: Int) {
        this.type = 1
        this.source = b
    }

    /**
     * The o argument likewise only picks this overload, which sets type to 2.
     */
    constructor(b: SessionContext, o: Any?) {
        this.type = 2
        this.source = b
    }

    fun a(): FileChannel {
        val descriptor: ParcelFileDescriptor = this.source as ParcelFileDescriptor
        // A statSize of -1 means the descriptor is not a regular file, and it is closed here
        // because no stream will own it.
        if (descriptor.statSize == -1L) {
            descriptor.close()
            throw IllegalArgumentException("Not a file: $descriptor")
        } else {
            // The channel belongs to an auto-closing stream, so closing the channel also closes
            // the descriptor.
            return ParcelFileDescriptor.AutoCloseInputStream(descriptor).channel
        }
    }

    override fun accept(
        o: Any,
        o1: Any
    ) {
        // Stores o1 under the key the source Function derives from it, and a later value with the
        // same key replaces the earlier one.
        val map = o as MutableMap<Any?, Any?>
        val keyExtractor = source as Function<Any, Any>
        val key = keyExtractor.apply(o1)
        map[key] = o1
    }

    fun fetchUser(userId: String): Observable<*> {
        val session = this.source as SessionContext
        val videoCallCache = VideoCallCacheHolder(
            session.context
        )

        val map = HashMap<String, Any?>()
        RequestParams.putUserIds(videoCallCache.userSession, map, "user_id", "call_user_id", userId)

        // Both Retrofit calls need HttpClientHolder.retrofit set beforehand; otherwise they throw
        // IllegalStateException before any request is made.
        val retrofit: Retrofit? = HttpClientHolder.retrofit
        if (retrofit == null) {
            throw IllegalStateException("HTTPClient is not initialized")
        }
        // ResponseMapper mode 0 maps the reply, mode 1 handles errors and mode 2 drives retries;
        // because retryWhen comes last, errors passed on by mode 1 reach it too.
        return retrofit.create(ProfileApi::class.java)
            .getCallUser(map)
            .flatMap(ResponseMapper(videoCallCache, 0))
            .onErrorResumeNext(ResponseMapper(videoCallCache, 1))
            .retryWhen(ResponseMapper(videoCallCache, 2))
    }

    fun setValuationStatus(value: Int) {
        (this.source as SessionContext).preferences().store.put("logged_in_users_valuation_status", value)
    }

    override fun test(o: Any): Boolean {
        return (source as Class<*>).isInstance(o)
    }

    fun reportPayment(payment: Payment?): Observable<*> {
        val session = this.source as SessionContext
        val paymentRepository = PaymentRepository(
            session.context
        )

        val map = HashMap<String, Any?>()
        val userSession = paymentRepository.userSession
        map.put("user_id", userSession.getUserId())
        // With a null payment each field converted by toString becomes the text "null", while the
        // two Boolean flags fall back to false.
        map.put("payment_product_id", payment?.paymentProductId.toString())
        map.put("payment_package_name", payment?.paymentPackageName.toString())
        map.put("payment_order_id", payment?.paymentOrderId.toString())
        map.put("payment_purchase_token", payment?.paymentPurchaseToken.toString())
        map.put("payment_purchase_state", payment?.paymentPurchaseState.toString())
        map.put("payment_currency_type", payment?.paymentCurrencyType.toString())
        map.put("payment_price_formatted", payment?.paymentPriceFormatted.toString())
        map.put("payment_purchase_time", payment?.paymentPurchaseTime.toString())
        map.put("payment_auto_renewing", payment?.paymentAutoRenewing ?: false)
        map.put("payment_acknowledged", payment?.paymentAcknowledged ?: false)
        map.put("payment_original_json", payment?.paymentOriginalJson.toString())

        val retrofit = HttpClientHolder.retrofit
        if (retrofit == null) {
            throw IllegalStateException("HTTPClient is not initialized")
        }
        return retrofit.create(ProfileApi::class.java)
            .sendPayment(map)
            .flatMap(PaymentResponseMapper(paymentRepository, 6))
            .onErrorResumeNext(PaymentResponseMapper(paymentRepository, 7))
            .retryWhen(PaymentResponseMapper(paymentRepository, 8))
    }

    override fun toString(): String {
        if (type == 10) {
            val namesAndValues = source as Array<String>
            val sb = StringBuilder()
            // Integer division drops an unpaired last name: ["a","1","b","2","c"] gives "a: 1\nb:
            // 2\n".
            val pairCount = namesAndValues.size / 2
            for (pair in 0 until pairCount) {
                val nameIndex = pair * 2
                sb.append(if (nameIndex >= 0 && nameIndex < namesAndValues.size) namesAndValues[nameIndex] else null)
                sb.append(": ")
                val valueIndex = nameIndex + 1
                sb.append(if (valueIndex >= 0 && valueIndex < namesAndValues.size) namesAndValues[valueIndex] else null)
                sb.append("\n")
            }

            return sb.toString()
        } else {
            return super.toString()
        }
    }
}
