package callbacks

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener

/**
 * Answer of GooglePayment.queryProductPair: hands the details of [productId] and of its promotion
 * [productPromoId] (null when there is none or it was not found) to [callback], with false when
 * the query failed or the product itself was not found.
 */
class ProductDetailsCallback(
    private val productPromoId: String?,
    private val callback: (Boolean, ProductDetails?, ProductDetails?) -> Unit,
    private val productId: String,
    @Suppress("UNUSED_PARAMETER") site: Int,
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(result: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val product = productDetailsList.firstOrNull { it.productId == productId }
        val promo = productDetailsList.firstOrNull { it.productId == productPromoId }
        callback.invoke(result.responseCode == BillingClient.BillingResponseCode.OK && product != null, product, promo)
    }
}
