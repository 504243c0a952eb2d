package purchase

import com.android.billingclient.api.Purchase

/** A purchase as the VIP library reads it. */
class PurchaseHolder(private val purchase: Purchase) {

    fun purchase(): Purchase = purchase

    fun getPurchase(): Purchase = purchase

    fun isPurchased(): Boolean = purchase.purchaseState == Purchase.PurchaseState.PURCHASED

    fun isAcknowledged(): Boolean = purchase.isAcknowledged

    /** True when the purchase holds any of the given products. */
    fun containsProduct(vararg productIds: String): Boolean = purchase.products.any { it in productIds }

    fun hasAnyProduct(productIds: Array<String>): Boolean = containsProduct(*productIds)

    /** The profile id given at purchase time: "product-basePlan" for subscriptions. */
    fun profileId(): String? = purchase.accountIdentifiers?.obfuscatedProfileId

    fun accountId(): String? = purchase.accountIdentifiers?.obfuscatedAccountId

    /** Which offer was bought: the profile id, else the first product. */
    fun getItemId(): String? = profileId()?.takeIf { it.isNotEmpty() } ?: purchase.products.firstOrNull()
}
