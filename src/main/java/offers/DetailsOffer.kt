package offers

import android.content.Context
import product.ProductDetailsHolder
import videoeditor.videomaker.video.master.R

/** A one-time product; [monthly] is the monthly product it is listed with. */
class DetailsOffer(private val details: ProductDetailsHolder, private val monthly: ProductDetailsHolder) : Offer() {

    fun getDetails(): ProductDetailsHolder = details

    fun getProductId(): String = details.getProductId()

    override fun isPurchased(): Boolean = details.isPurchased()

    override fun getPriceMicros(): Long = details.getPriceMicros()

    override fun getFormattedPrice(): String = details.getFormattedPrice()

    /** One-time products have no like-for-like reference price. */
    override fun getReferenceMicros(): Long = 0L

    override fun getTags(): List<String> = emptyList()

    override fun getDescription(): String? = null

    override fun formatPrice(context: Context): String =
        context.getString(R.string.vip_period_once, getFormattedPrice())
}
