/*
 * A two-argument callback with two uses chosen by kind. Kind 0 forwards a VIP product lookup to
 * the activity; any other kind collects coroutine context elements into an array. The constructor
 * fields are untyped so both uses fit one class, and each branch casts them to what it needs.
 */
package com.cysarex.dating.chat.home.view

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.StoreVipOffer
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class HomeVipCallback(
    val activity: Any,
    val offer: Serializable,
    val kind: Int
) : (Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            // Arguments are reordered: product details from p2 come first, then the offer, then
            // the Boolean from p1.
            0 -> {
                (activity as HomeActivity)
                    .onVipProductReady(
                        p2 as ProductDetails?,
                        (offer as StoreVipOffer),
                        p1 as Boolean
                    )
            }
            else -> {
                val arrayOfNulls: Array<CoroutineContext?> = (activity as Array<CoroutineContext?>)
                val intRef: Ref.IntRef = (offer as Ref.IntRef)
                // The IntRef is a shared write index. With element 2, p2 is stored at index 2 and
                // the next call writes index 3, so the array must have room for every call.
                val i: Int = intRef.element

                intRef.element = i + 1
                arrayOfNulls[i] = (p2 as CoroutineContext.Element)
            }

        }
    }
}
