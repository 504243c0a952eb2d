package product

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

/** One offer of a subscription product (a base plan, or an offer on it), and whether it is owned. */
class ProductOfferHolder(
    val details: ProductDetails,
    val offer: ProductDetails.SubscriptionOfferDetails,
    private val purchased: Boolean
) {
    fun productId(): String = details.productId

    fun getProductId(): String = details.productId

    fun getBasePlanId(): String = offer.basePlanId

    /** Given at purchase time, so that the bought offer can be told apart: "product-basePlan". */
    fun profileId(): String = "${details.productId}-${offer.basePlanId}"

    fun getItemId(): String = profileId()

    fun isPurchased(): Boolean = purchased

    fun hasTag(tag: String): Boolean = offer.offerTags.contains(tag)

    fun getTags(): List<String> = offer.offerTags

    /** The phase the user pays on renewal (the last one). */
    private fun recurringPhase(): ProductDetails.PricingPhase? = offer.pricingPhases.pricingPhaseList.lastOrNull()

    /** The first phase, which is the one charged now (a discounted intro phase if there is one). */
    private fun firstPhase(): ProductDetails.PricingPhase? = offer.pricingPhases.pricingPhaseList.firstOrNull()

    fun getPriceMicros(): Long = firstPhase()?.priceAmountMicros ?: 0L

    fun getRecurringPriceMicros(): Long = recurringPhase()?.priceAmountMicros ?: 0L

    fun getCurrencyCode(): String = firstPhase()?.priceCurrencyCode ?: ""

    fun getFormattedPrice(): String = firstPhase()?.formattedPrice ?: ""

    /** ISO 8601 period such as P1M or P1Y. */
    fun getBillingPeriod(): String = recurringPhase()?.billingPeriod ?: ""

    fun productDetailsParams(): BillingFlowParams.ProductDetailsParams =
        BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .setOfferToken(offer.offerToken)
            .build()
}
