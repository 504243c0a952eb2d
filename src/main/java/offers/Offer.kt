package offers

import android.content.Context
import java.util.Locale

/**
 * An offer on the VIP page: a subscription offer ([ErrorOffer]) or a one-time product
 * ([DetailsOffer]). The discount is measured against a reference price (the base plan, or the
 * monthly product), and gives the saving label and the promotion rating.
 */
abstract class Offer {
    abstract fun isPurchased(): Boolean

    abstract fun getPriceMicros(): Long

    abstract fun getFormattedPrice(): String

    /** What the same term would cost at the reference price, or 0 when there is none. */
    protected abstract fun getReferenceMicros(): Long

    protected abstract fun getTags(): List<String>

    abstract fun getDescription(): String?

    abstract fun formatPrice(context: Context): String

    fun hasTag(tag: String): Boolean = getTags().contains(tag)

    /** From a tag "priority-N"; 0 without one. */
    fun getPriority(): Int =
        getTags().firstNotNullOfOrNull { it.removePrefix("priority-").takeIf { n -> n != it }?.toIntOrNull() } ?: 0

    /** Fraction saved against the reference price, 0 when there is no saving. */
    fun getDiscount(): Float {
        val ref = getReferenceMicros()
        if (ref <= 0L || getPriceMicros() >= ref) return 0f
        return 1f - getPriceMicros().toFloat() / ref
    }

    val rating: Float get() = getDiscount()

    /** The saving as a label, e.g. "-40%", or null without a saving. */
    val label: String?
        get() = getDiscount().takeIf { it > 0f }?.let { "-${Math.round(it * 100)}%" }

    fun formatSaving(context: Context): String? = label

    /** The reference price, shown struck through, when the offer saves against it. */
    fun getOriginalPrice(): String? {
        if (getDiscount() <= 0f) return null
        return String.format(Locale.US, "%.2f", getReferenceMicros() / 1_000_000.0)
    }

    fun isBestValue(): Boolean = hasTag("best")

    /** Preselected on the page. */
    fun selected(): Boolean = hasTag("default") || hasTag("selected")
}
