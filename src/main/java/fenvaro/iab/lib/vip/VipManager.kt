/*
 * Wraps a billing client to query one-time and subscription offers, launch purchases, restore
 * purchases and log acknowledged purchases to Firebase Analytics. statusFlow turns the query
 * results into OfferState values that pick which offers to show, timed by promotion windows: the
 * first day after install, the two days ending each festival date, and a recurring old-user day.
 * emitStore retries computeVipStatus until it gets a state, then emitPromotion sleeps until the
 * current window ends. Each purchase batch holding a known product bumps vipState, which restarts
 * the whole promotion sequence. initialize must run before getInstance.
 */
package fenvaro.iab.lib.vip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import fenvaro.iab.lib.core.AbstractBillingClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import offers.DetailsOffer
import offers.ErrorOffer
import offers.Offer
import purchase.PurchaseHolder
import offers.ranking.EmptyState
import offers.ranking.ErrorState
import offers.ranking.OfferBundle
import offers.ranking.OfferState

class VipManager(private val context: Context) {
    private val billingListener = VipPurchaseListener(context)
    /**
     * Counter whose value is never read; each increment is a new distinct value, so statusFlow
     * restarts the promotion flow.
     */
    private val vipState = MutableStateFlow(0)

    /**
     * Subscription-style ErrorOffer goes through launchPurchaseFlow, with every subscription id
     * passed along; DetailsOffer goes through launchBillingFlow. An offer of any other type
     * launches nothing.
     */
    suspend fun purchaseProduct(activity: Activity, offer: Offer) {
        when (offer) {
            is ErrorOffer -> {
                billingListener.launchPurchaseFlow(
                    activity,
                    offer.getDetails(),
                    *subsSkus
                )
            }

            is DetailsOffer -> {
                billingListener.launchBillingFlow(activity, offer.getDetails())
            }
        }
    }

    /**
     * Returns null when the in-app query fails. Each result is paired with the monthly product as
     * reference, or with itself when monthly is absent: results [lifetime, yearly] give two
     * offers, each paired with itself.
     */
    suspend fun loadProducts(): List<DetailsOffer>? {
        val list = billingListener.queryInAppProductDetails(monthlySku, lifetimeSku, yearlySku, trialSku) ?: return null
        val monthly = list.firstOrNull { it.getProductId() == monthlySku }
        return list.map { DetailsOffer(it, monthly ?: it) }
    }

    /**
     * Each subscription entry is paired with the entry tagged "base" that shares its base plan id,
     * else with itself. A null query result yields null.
     */
    suspend fun loadBaseProducts(): List<ErrorOffer>? {
        val list = billingListener.queryProductDetailsSubs(baseSku) ?: return null
        val baseOffers = list.filter { it.hasTag("base") }
        return list.map { baseOffer ->
            ErrorOffer(
                baseOffer,
                baseOffers.firstOrNull { offer -> offer.getBasePlanId() == baseOffer.getBasePlanId() } ?: baseOffer
            )
        }
    }

    suspend fun syncPurchases() {
        billingListener.restorePurchases()
    }

    fun refreshBilling() {
        billingListener.endConnection()
    }

    // Polls with a growing delay until a state is available or endTime has passed.
    private suspend fun emitStore(
        collector: FlowCollector<OfferState>,
        groupType: Int,
        endTime: Long? = null,
        specialOfferResId: Int? = null
    ) {
        // Waits grow by one second per attempt, so attempts start at 0, 1, 3 and 6 s. The deadline
        // is checked only before each wait, so one attempt can still run after endTime.
        var delayTime = 0L
        // A null endTime retries without limit. Returning with nothing emitted happens only when
        // endTime has already passed.
        while (endTime == null || System.currentTimeMillis() < endTime) {
            delay(delayTime)
            val offerState = computeVipStatus(groupType, endTime, specialOfferResId)
            if (offerState != null) {
                collector.emit(offerState)
                return
            }
            delayTime += 1000
        }
    }

    // Runs the offer during the day before and the day of the given MMdd date.
    private suspend fun emitFestival(
        collector: FlowCollector<OfferState>,
        date: String,
        specialOfferResId: Int? = null
    ) {
        val now = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The day starts at local midnight, so adding 24 h gives the midnight after the date; if
        // that has passed, next year's date is used.
        var end = dateFormat.parse("$year$date")!!.time + 86400000
        if (end <= now) {
            end = dateFormat.parse("${year + 1}$date")!!.time + 86400000
        }
        // The window opens 48 h before end. For "1225" at Dec 24 10:00, end is Dec 26 00:00 and
        // start is Dec 24 00:00, so the offer runs.
        val start = end - 172800000
        // Outside the window nothing is emitted and the call returns at once.
        if (start <= now && now <= end) {
            emitStore(collector, 2, end, specialOfferResId)
            // After the first emission, sleeps until the window closes so the caller's next step
            // begins then.
            delay(end - System.currentTimeMillis())
        }
    }

    private suspend fun computeVipStatus(
        groupType: Int,
        endTime: Long?,
        specialOfferResId: Int?
    ): OfferState? {
        // Either failed query gives null, which makes emitStore retry.
        val baseProducts = loadBaseProducts() ?: return null
        val products = loadProducts() ?: return null
        val subProducts = billingListener.queryProductDetailsSubs(*subsSkus)
        // A bought subscription or bought one-time item is paired with itself.
        val baseProduct =
            subProducts?.firstOrNull { it.isPurchased() }?.let { prod -> ErrorOffer(prod, prod) }
        val iapProducts = billingListener.queryInAppProductDetails(*inAppSkus)
        val iapProduct = iapProducts?.firstOrNull { it.isPurchased() }?.let { prod -> DetailsOffer(prod, prod) }
        // Group 1 prefers yearly, 2 prefers trial, any other prefers lifetime.
        val skuType = when (groupType) {
            1 -> yearlySku
            2 -> trialSku
            else -> lifetimeSku
        }
        // First non-null wins. For group 2 with nothing bought and trial loaded, trial is chosen.
        // The last step is null only when products is empty.
        val product = iapProduct
            ?: products.firstOrNull { it.isPurchased() }
            ?: products.firstOrNull { it.getProductId() == skuType }
            ?: products.firstOrNull { it.getProductId() == lifetimeSku }
            ?: products.maxByOrNull { it.getPriority() }

        // An owned product returns ErrorState with the bought subscription, or else the first
        // bought base offer, which may be null.
        if (product != null && product.isPurchased()) {
            return ErrorState(baseProduct ?: baseProducts.firstOrNull { it.isPurchased() })
        }
        val allProducts = products + baseProducts
        if (allProducts.isEmpty()) {
            return EmptyState
        }
        val keyword = when (groupType) {
            1 -> "newuser"
            2 -> "olduser"
            else -> "normal"
        }
        // groupBy never builds an empty group, so maxBy cannot throw. Per group the choice is:
        // bought, then the keyword tag, then "normal", then the highest priority.
        val finalBaseProducts = baseProducts.groupBy { baseProduct -> baseProduct.getGroup() }.values.map { group ->
            group.firstOrNull { it.isPurchased() } ?: group.firstOrNull { it.hasTag(keyword) } ?: group.firstOrNull { it.hasTag("normal") }
            ?: group.maxBy { baseProduct -> baseProduct.getPriority() }
        }.sortedWith(ProductComparator())

        // Order shown: bought subscription, one pick per group sorted by group, then the chosen
        // one-time product. allProducts still carries every loaded offer.
        val finalProducts = ArrayList<Offer>()
        baseProduct?.let {
            finalProducts += it
        }
        finalProducts += finalBaseProducts
        product?.let {
            finalProducts += it
        }
        return OfferBundle(finalProducts, allProducts, endTime, specialOfferResId)
    }

    /**
     * With an offer, the settings link also names that offer's product id.
     */
    fun openSubscriptionSettings(activity: Activity, baseOffer: ErrorOffer?) {
        val packageName = activity.packageName
        activity.startActivity(Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(
                if (baseOffer == null)
                    "http://play.google.com/store/account/subscriptions?package=${packageName}"
                else
                    "http://play.google.com/store/account/subscriptions?package=${packageName}&sku=${baseOffer.getDetails().getProductId()}"
            )
        })
    }

    private suspend fun emitPromotion(collector: FlowCollector<OfferState>) {
        // Install time is read on the IO dispatcher. ensureActive then stops the flow if it was
        // cancelled meanwhile.
        val installTime = withContext(Dispatchers.IO) {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }
        currentCoroutineContext().ensureActive()
        // New-user window is the first 24 h after install. Once past, emitStore emits nothing and
        // the negative delay returns at once.
        val endTime = installTime + 86400000
        emitStore(collector, 1, endTime, R.string.late_new_user_special)
        delay(endTime - System.currentTimeMillis())
        // With the VIP flag set, one regular state is emitted and the flow completes.
        if (billingSettings.isVipNow()) {
            emitStore(collector, 0)
        } else {
            // Each festival emits only when now falls inside its window.
            emitFestival(collector, MM_DD_JAN, R.string.new_year_special)
            emitFestival(collector, MM_DD_DEC, R.string.late_christmas_special)
            while (coroutineContext.isActive) {
                val now = System.currentTimeMillis()
                // Old-user offers recur every 9 days; a start time already passed is moved forward.
                val startTime = synchronized(MusicListState) {
                    // The stored start is read with the new-user end time passed in. A past start
                    // moves forward 9 days. If it is still past, it becomes the coming local
                    // midnight, and the change is saved.
                    var time = billingSettings.getOldUserStartTime(endTime)
                    if (time < now) {
                        time += 777600000
                        if (time < now) {
                            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            // Formatting then parsing drops the time of day, leaving today's local
                            // midnight.
                            val date = format.parse(format.format(Date(now)))!!
                            time = date.time + 86400000L
                        }
                        billingSettings.setOldUserStartTime(time)
                    }
                    time
                }
                // Regular offers run until 24 h before the start, then the group-2 special runs
                // for that last day. When startTime passes, the next pass moves it 9 days on.
                val prevSpecialOfferTime = startTime - 86400000
                emitStore(collector, 0, prevSpecialOfferTime)
                delay(prevSpecialOfferTime - System.currentTimeMillis())
                emitStore(collector, 2, startTime, R.string.second_day_special)
                delay(startTime - System.currentTimeMillis())
            }
        }
    }

    /**
     * Resource-backed ids are reread on every access.
     */
    val inAppSkus: Array<String>
        get() {
            return context.resources.getStringArray(R.array.product_ids_in_app)
        }
    val subsSkus: Array<String>
        get() {
            return context.resources.getStringArray(R.array.product_ids_subs)
        }
    val monthlySku: String
        get() {
            return getResourceString(R.string.product_id_monthly)
        }
    val yearlySku: String
        get() {
            return getResourceString(R.string.product_id_yearly)
        }
    val lifetimeSku: String
        get() {
            return getResourceString(R.string.product_id_lifetime)
        }
    val trialSku: String
        get() {
            return getResourceString(R.string.product_id_trial)
        }
    val baseSku: String
        get() {
            return getResourceString(R.string.product_id_base)
        }
    val billingSettings: VipPreferences
        get() {
            return VipPreferences.getInstance()
        }

    /**
     * flatMapLatest cancels the running promotion sequence on each vipState change. StateFlow
     * hands its current value to a new collector, so the sequence starts at once.
     */
    val statusFlow: Flow<OfferState>
        get() {
            return vipState.flatMapLatest {
                promotionFlow
            }
        }
    /**
     * A cold flow: every collector runs its own emitPromotion.
     */
    private val promotionFlow: Flow<OfferState>
        get() {
            return flow {
                emitPromotion(this)
            }
        }

    private fun getResourceString(resId: Int): String {
        return context.getString(resId)
    }

    private fun hasActivePurchase(purchases: List<PurchaseHolder>): Boolean {
        // An empty list gives false. A purchase counts when it holds any base, plan, subscription
        // or in-app id.
        return purchases.any {
            val skus = arrayOf(baseSku, monthlySku, lifetimeSku, yearlySku, trialSku, *(subsSkus), *(inAppSkus))
            it.hasAnyProduct(skus)
        }
    }

    companion object {
        private const val MM_DD_JAN = "0101"
        private const val MM_DD_DEC = "1225"

        /**
         * getInstance before initialize throws, because the lateinit field is unset. A second
         * initialize replaces the instance.
         */
        private lateinit var instance: VipManager

        fun getInstance(): VipManager {
            return instance
        }

        @SuppressLint("StaticFieldLeak")
        fun initialize(context: Context) {
            instance = VipManager(context)
        }
    }

    private inner class VipPurchaseListener(context: Context) :
        AbstractBillingClient(context) {
        override suspend fun onPurchaseAcknowledged(purchase: PurchaseHolder) {
            // A purchase without product ids logs nothing.
            val purchasedSku = purchase.getPurchase().products.firstOrNull() ?: return
            val purchaseToken = purchase.getPurchase().purchaseToken
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseToken)
            }
            // Non-base ids are looked up among the four in-app offers only, so a subscription id
            // outside them returns without logging.
            if (purchasedSku != baseSku) {
                val productDetails = loadProducts()?.firstOrNull { it.getProductId() == purchasedSku } ?: return
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, purchasedSku)
                // Micros are divided by a million, so 4990000 is logged as 4.99.
                bundle.putDouble(
                    FirebaseAnalytics.Param.VALUE,
                    productDetails.getDetails().getPriceMicros() / 1000000.0
                )
                bundle.putString(
                    FirebaseAnalytics.Param.CURRENCY,
                    productDetails.getDetails().getCurrencyCode()
                )
                FirebaseAnalytics.getInstance(this@VipManager.context)
                    .logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
            } else {
                // Base purchases are matched by item id across all base-plan entries, not by
                // product id.
                val baseProductDetails = loadBaseProducts()?.firstOrNull {
                    it.getDetails().getItemId() == purchase.getItemId()
                } ?: return
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.getItemId()!!)
                bundle.putDouble(
                    FirebaseAnalytics.Param.VALUE,
                    baseProductDetails.getDetails().getPriceMicros() / 1000000.0
                )
                bundle.putString(
                    FirebaseAnalytics.Param.CURRENCY,
                    baseProductDetails.getDetails().getCurrencyCode()
                )
                FirebaseAnalytics.getInstance(this@VipManager.context)
                    .logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
            }
        }

        override suspend fun handlePurchases(purchases: List<PurchaseHolder>) {
            if (hasActivePurchase(purchases)) {
                // Restarts statusFlow's promotion sequence so offers are recomputed with the new
                // purchase.
                vipState.value++
            }
        }

        override suspend fun handleRestoredPurchases(purchases: List<PurchaseHolder>) {
            val hasActive = hasActivePurchase(purchases)
            // Stores the flag that emitPromotion reads to choose between regular offers and timed
            // promotions.
            billingSettings.setVipNow(hasActive)
        }
    }
}
