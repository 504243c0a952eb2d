/*
 * Wraps a one-time product's billing details with its optional purchase, reads prices from the
 * one-time offer (zero or empty without one) and builds its billing flow params.
 */
package product

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import purchase.PurchaseHolder

/** A one-time product with the purchase that owns it, if any. */
class ProductDetailsHolder(val details: ProductDetails, val purchase: PurchaseHolder?) {

    fun getProductId(): String = details.productId

    /**
     * A null purchase gives false, not true.
     */
    fun isPurchased(): Boolean = purchase?.isPurchased() == true

    /**
     * Micros are millionths of the currency unit: 1990000 means 1.99.
     */
    fun getPriceMicros(): Long = details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L

    fun getCurrencyCode(): String = details.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""

    fun getFormattedPrice(): String = details.oneTimePurchaseOfferDetails?.formattedPrice ?: ""

    fun productDetailsParams(): BillingFlowParams.ProductDetailsParams =
        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
}
