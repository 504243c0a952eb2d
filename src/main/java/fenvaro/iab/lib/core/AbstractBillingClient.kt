/*
 * Wraps a Play Billing client that is created lazily and shared behind a mutex, with retrying
 * connection setup, product and purchase queries, and launching of purchase flows for one-time
 * products and subscription offers. Every remote call first goes through getOrConnectClient, which
 * reuses a ready client or builds a new one under the lock. Purchase queries acknowledge any
 * unacknowledged purchased items as a side effect. Purchase updates from the billing library
 * re-run restorePurchases and then pass the new purchases to the subclass through the abstract
 * hooks.
 */
package fenvaro.iab.lib.core

import product.ProductDetailsHolder
import product.ProductOfferHolder
import purchase.PurchaseHolder
import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.UserChoiceDetails
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import fenvaro.iab.lib.core.utils.MutexGuard
import fenvaro.iab.lib.core.utils.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class AbstractBillingClient(context: Context) {
    /**
     * Current connection; it is read and replaced only while holding mutex, and is null until the
     * first successful connect or after endConnection.
     */
    private var client: BillingClient? = null
    /**
     * Kotlin's Mutex is not reentrant, so code holding it must never call getOrConnectClient
     * again.
     */
    private val mutex = Mutex()
    /**
     * The application context is kept instead of the caller's context, so no Activity is held for
     * the client's lifetime.
     */
    protected val appContext: Context = context.applicationContext

    /**
     * Receives every purchased subscription and in-app item, subscriptions first, each time
     * restorePurchases finds both queries successful.
     */
    abstract suspend fun handleRestoredPurchases(purchases: List<PurchaseHolder>)
    abstract suspend fun handlePurchases(purchases: List<PurchaseHolder>)
    abstract suspend fun onPurchaseAcknowledged(purchase: PurchaseHolder)

    /**
     * Billing library listener; it runs only on response code 0 (OK), and the follow-up work runs
     * in a Default-dispatcher coroutine so the callback thread is not blocked.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        LifecycleCallback.logResult("onPurchasesUpdated", billingResult)

        Log.d("AcmeIabApi", "onPurchasesUpdated: purchaseList=${purchases?.size ?: "null"}")
        if (billingResult.responseCode != 0) return

        ScopeHolder.scope().launch(Dispatchers.Default) {
            // Restoring first re-queries both product types, which also acknowledges pending
            // items, before the updated purchases are handed on.
            restorePurchases()
            // With a null purchase list, handlePurchases is not called at all.
            purchases?.map {
                PurchaseHolder(it)
            }?.filter {
                it.isPurchased()
            }?.let { newPurchases ->
                handlePurchases(newPurchases)
            }
        }
    }

    private fun logAlternativeBilling(billingDetailsParams: UserChoiceDetails) {
        billingDetailsParams.products.forEach {
            Log.d("AcmeIabApi", "userSelectedAlternativeBilling:${it.id}")
        }
    }

    /**
     * Returns null when the details query fails, and an empty list when no ids are given or none
     * are found. Each product is paired with the first purchased in-app item containing its id, or
     * with null, which is also what every product gets if the purchase query fails.
     */
    suspend fun queryInAppProductDetails(vararg productIdList: String): List<ProductDetailsHolder>? {
        if (productIdList.isEmpty()) return emptyList()
        val productDetailsList =
            queryProductDetails(productIdList.map { productId ->
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build()
            }) ?: return null
        if (productDetailsList.isEmpty()) return emptyList()
        val purchases = queryPurchases("inapp")
        return productDetailsList.map { details ->
            ProductDetailsHolder(details, purchases?.find { purchase ->
                purchase.containsProduct(
                    details.productId
                )
            })
        }
    }


    /**
     * Flattens each subscription into one holder per offer. The owned flag is true when a purchase
     * contains the product and either has no profile id or has one equal to productId-basePlanId,
     * e.g. product "pro" with base plan "monthly" matches "pro-monthly".
     */
    suspend fun queryProductDetailsSubs(vararg productIdList: String): List<ProductOfferHolder>? {
        if (productIdList.isEmpty()) return emptyList()
        val productDetailsList =
            queryProductDetails(productIdList.map { productId ->
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("subs").build()
            }) ?: return null
        if (productDetailsList.isEmpty()) return emptyList()
        // A failed purchase query is treated as owning nothing, so every offer is marked not
        // owned.
        val purchases = queryPurchases("subs") ?: emptyList()
        return productDetailsList.flatMap { details ->
            details.subscriptionOfferDetails?.map { offer ->
                ProductOfferHolder(details, offer, purchases.any { purchase ->
                    purchase.containsProduct(details.productId) && (purchase.profileId().isNullOrEmpty() || purchase.profileId() == "${details.productId}-${offer.basePlanId}")
                })
            } ?: emptyList()
        }
    }


    // 查询商品详情
    private suspend fun queryProductDetails(productIds: List<QueryProductDetailsParams.Product>): List<ProductDetails>? {
        // Both public callers return early on an empty id list, so this throw is reached only by a
        // new caller.
        if (productIds.isEmpty()) {
            throw IllegalArgumentException("Acme内购:产品列表为empty")
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productIds).build()
        val productDetailsResult = withContext(Dispatchers.IO) {
            val billingClient = getOrConnectClient() ?: return@withContext null
            billingClient.queryProductDetails(queryProductDetailsParams)
        }
        LifecycleCallback.logResult("queryProductDetails", productDetailsResult?.billingResult)
        return if (productDetailsResult != null && productDetailsResult.billingResult
                ?.responseCode == 0
        ) {
            productDetailsResult.productDetailsList
        } else null
    }

    /**
     * 查询已购项目
     */
    private suspend fun queryPurchases(type: String): List<PurchaseHolder>? {
        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder().setProductType(type).build()
        val purchasesResult =
            getOrConnectClient()?.queryPurchasesAsync(queryPurchasesParams)
        LifecycleCallback.logResult("queryPurchasesAsync", purchasesResult?.billingResult)
        val purchaseList =
            if (purchasesResult != null && purchasesResult.billingResult
                    ?.responseCode == 0
            ) {
                purchasesResult.purchasesList.map {
                    PurchaseHolder(it)
                }.filter {
                    it.isPurchased()
                }.also {
                    it.filter {
                        !it.isAcknowledged()
                    }.forEach {
                        acknowledgePurchase(it)
                    }
                }
            } else null
        return purchaseList
    }

    internal suspend fun launchPurchaseFlow(
        activity: Activity,
        offer: ProductOfferHolder,
        vararg restoreProductIds: String
    ) {
        val purchases = queryPurchases("subs")
        val oldToken = purchases?.find {
            it.containsProduct(offer.productId())
        }?.accountId()
        val productDetailsParamsList = listOf(
            offer.productDetailsParams()
        )
        // 没有已购账号标识时使用安装时间的哈希值
        val finalToken = if (oldToken.isNullOrEmpty()) getAppInstallTimestamp() else oldToken
        val obfuscatedProfileId = offer.profileId()
        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(finalToken)
            .setObfuscatedProfileId(obfuscatedProfileId)
        val updatePurchase = purchases?.find {
            it.containsProduct(*restoreProductIds, offer.productId())
        }
        // An upgrade or downgrade is requested only when restore ids are given and do not include
        // the offered product. It uses the token of the first purchase containing any restore id;
        // if none matches, a plain purchase is launched.
        if (restoreProductIds.isNotEmpty() && !restoreProductIds.contains(offer.productId())) {
            purchases?.find {
                it.containsProduct(*restoreProductIds)
            }?.purchase()?.purchaseToken?.let { token ->
                val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(token).build()
                billingFlowParamsBuilder.setSubscriptionUpdateParams(updateParams)
            }
        }
        // launchBillingFlow is called on the main thread.
        val ret = withContext(Dispatchers.Main) {
            getOrConnectClient()?.launchBillingFlow(
                activity,
                billingFlowParamsBuilder.build()
            )
        }
        LifecycleCallback.logResult("launchBillingFlow", ret)
    }

    /**
     * Launches a one-time product purchase without account or profile ids.
     */
    internal suspend fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetailsHolder
    ) {
        val productDetailsParamsList = listOf(
            productDetails.productDetailsParams()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        val ret = withContext(Dispatchers.Main) {
            getOrConnectClient()?.launchBillingFlow(
                activity,
                billingFlowParams
            )
        }
        LifecycleCallback.logResult("launchBillingFlow", ret)
    }

    /**
     * Returns at once while the release runs in a coroutine under the mutex; the next
     * getOrConnectClient call builds a fresh client.
     */
    fun endConnection() {
        ScopeHolder.scope().launch(Dispatchers.Default) {
            mutex.withLock {
                client?.let {
                    LifecycleCallback.release(it)
                }
                client = null
            }
        }
    }

    /**
     * On a non-OK result, the failure is only logged and onPurchaseAcknowledged is skipped. The
     * item stays unacknowledged and is tried again on the next queryPurchases.
     */
    private suspend fun acknowledgePurchase(purchase: PurchaseHolder) {
        val params =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchase().purchaseToken)
                .build()
        withContext(Dispatchers.IO) {
            val ret = getOrConnectClient()?.acknowledgePurchase(params)
            LifecycleCallback.logResult("acknowledgePurchase", ret)
            if (ret?.responseCode == 0) {
                onPurchaseAcknowledged(purchase)
            }
        }
    }

    suspend fun restorePurchases() {
        // If either query fails, handleRestoredPurchases is not called, so the subclass never sees
        // a partial list.
        val purchases = queryPurchases("subs") ?: return
        val inapp = queryPurchases("inapp") ?: return
        // 恢复检查
        handleRestoredPurchases(purchases + inapp)
        val skus = (purchases + inapp).flatMap { entity ->
            entity.purchase().products
        }
        Log.d("AcmeIabApi", "restorePurchase: $skus")
    }

    /**
     * Hashes the first-install time in milliseconds with Long.hashCode, which xors the high and
     * low 32 bits, so a value below 2^31 such as 1000 becomes "1000".
     */
    private suspend fun getAppInstallTimestamp(): String = withContext(Dispatchers.IO) {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        packageInfo.firstInstallTime.hashCode().toString()
    }


    /**
     * Builds a new client on each attempt with pending purchases enabled for one-time products and
     * prepaid plans. Both setup callbacks disable the guard, and readiness is checked only after
     * guard.withMutex() returns. A client that is not ready is released and null is returned.
     */
    private suspend fun startConnection(): BillingClient? {
        val pendingPurchasesParams = PendingPurchasesParams
            .newBuilder()
            .enableOneTimeProducts()
            .enablePrepaidPlans()
            .build()
        val billingClient = BillingClient
            .newBuilder(appContext)
            .setListener(this::onPurchasesUpdated)
            .enablePendingPurchases(pendingPurchasesParams)
            .enableUserChoiceBilling(this::logAlternativeBilling)
            .build()
        val guard = MutexGuard()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                LifecycleCallback.logResult("startConnection", result)
                guard.disable()
            }

            override fun onBillingServiceDisconnected() {
                guard.disable()
            }
        })
        // Counts connection attempts, retries included, for the log line below.
        LifecycleCallback.startCount =
            LifecycleCallback.startCount + 1
        Log.d(
            "AcmeIabApi",
            "startConnection:start=${
                LifecycleCallback.startCount
            },end=${LifecycleCallback.endCount}"
        )
        // 等待连接回调
        guard.withMutex()
        return if (billingClient.isReady()) {
            billingClient
        } else {
            LifecycleCallback.release(billingClient)
            null
        }
    }

    /**
     * Makes one attempt and then up to maxRetry more, with delays of 100, 200, 300 and 400 ms for
     * maxRetry 4. That gives at most five attempts and one second of waiting, all while
     * getOrConnectClient holds the lock.
     */
    private suspend fun connectWithRetries(maxRetry: Int): BillingClient? {
        var billingClient = startConnection()
        if (billingClient != null) return billingClient
        repeat(maxRetry) { retryCount ->
            delay(100L + retryCount * 100)
            billingClient = startConnection()
            if (billingClient != null) return billingClient
        }
        return null
    }

    /**
     * 保证不会同时建立连接多个
     */
    suspend fun getOrConnectClient(): BillingClient? {
        mutex.withLock {
            // A client that exists but is no longer ready is released before reconnecting, so no
            // disconnected instance is left behind. Concurrent callers wait on the lock and then
            // get the same new client.
            return if (client == null || !client!!.isReady()) {
                client?.let {
                    LifecycleCallback.release(it)
                }
                client = null
                val newClient = connectWithRetries(4)
                // 保证mutex保护范围在赋值时
                if (newClient != null) {
                    client = newClient
                    newClient
                } else null
            } else {
                client
            }
        }
    }
}
