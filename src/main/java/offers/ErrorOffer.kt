package offers

import android.content.Context
import product.ProductOfferHolder
import videoeditor.videomaker.video.master.R

/**
 * A subscription offer, with the "base"-tagged offer of the same base plan as its reference price.
 */
class ErrorOffer(private val details: ProductOfferHolder, private val base: ProductOfferHolder) : Offer() {

    fun getDetails(): ProductOfferHolder = details

    fun getBase(): ProductOfferHolder = base

    /** Offers of one base plan form a group; the page shows one offer per group. */
    fun getGroup(): String = details.getBasePlanId()

    fun getBasePlanId(): String = details.getBasePlanId()

    override fun isPurchased(): Boolean = details.isPurchased()

    override fun getPriceMicros(): Long = details.getPriceMicros()

    override fun getFormattedPrice(): String = details.getFormattedPrice()

    override fun getReferenceMicros(): Long = if (base === details) 0L else base.getRecurringPriceMicros()

    override fun getTags(): List<String> = details.getTags()

    override fun getDescription(): String? = null

    override fun formatPrice(context: Context): String {
        val period = when (details.getBillingPeriod()) {
            "P1W" -> R.string.vip_period_week
            "P1M" -> R.string.vip_period_month
            "P3M" -> R.string.vip_period_quarter
            "P6M" -> R.string.vip_period_half_year
            "P1Y" -> R.string.vip_period_year
            else -> return getFormattedPrice()
        }
        return context.getString(period, getFormattedPrice())
    }
}
