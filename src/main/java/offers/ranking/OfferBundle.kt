/*
 * Holds ranked offers with an optional deadline and suffix resource, and derives the best rating
 * and label from offers alone.
 */
package offers.ranking

import android.content.Context
import androidx.annotation.StringRes
import offers.Offer

class OfferBundle(
    val offers: List<Offer>,
    val allOffers: List<Offer>,
    val deadline: Long?,
    @StringRes val suffixResId: Int?
) : OfferState {

    val maxRating: Float
        get() = offers.maxOfOrNull { it.rating } ?: 0f

    val bestOfferLabel: String?
        get() = offers.maxByOrNull { it.rating }?.label

    /**
     * Null without a suffix or with no offers; label "Gold" with suffix "off" gives "Gold off".
     */
    fun formatBestOffer(context: Context): String? {
        val suffix = suffixResId?.let { context.getString(it) } ?: return null
        val bestLabel = bestOfferLabel ?: return null
        return "$bestLabel $suffix"
    }

    fun hasValidOffer(): Boolean =
        suffixResId != null && maxRating > 0f
}
