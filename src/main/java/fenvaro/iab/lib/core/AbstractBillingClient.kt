package fenvaro.iab.lib.core

import product.ProductDetailsHolder
import product.ProductOfferHolder
import purchase.PurchaseHolder
import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.b_2
import com.android.billingclient.api.d_2
import com.android.billingclient.api.i_2
import com.android.billingclient.api.j_2
import com.android.billingclient.api.k_2
import com.android.billingclient.api.l_2
import com.android.billingclient.api.n_2
import com.android.billingclient.api.o_2
import com.android.billingclient.api.u_2
import com.android.billingclient.api.v_2
import com.android.billingclient.api.x_2
import fenvaro.iab.lib.core.utils.MutexGuard
import fenvaro.iab.lib.core.utils.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class AbstractBillingClient(context: Context) {
    private var client: d_2? = null
    private val mutex = Mutex()
    protected val appContext: Context = context.applicationContext

    abstract suspend fun handleRestoredPurchases(purchases: List<PurchaseHolder>)
    abstract suspend fun handlePurchases(purchases: List<PurchaseHolder>)
    abstract suspend fun onPurchaseAcknowledged(purchase: PurchaseHolder)

    private fun onPurchasesUpdated(billingResult: l_2, purchases: List<Purchase>?) {
        LifecycleCallback.logResult("onPurchasesUpdated", billingResult)

        Log.d("AcmeIabApi", "onPurchasesUpdated: purchaseList=${purchases?.size ?: "null"}")
        if (billingResult.b() != 0) return

        // The callback cannot suspend, so the work runs in a launched coroutine. Restoring runs
        // before new purchases are handled.
        ScopeHolder.scope().launch(Dispatchers.Default) {
            restorePurchases()
            purchases?.map {
                PurchaseHolder(it)
            }?.filter {
                it.isPurchased()
            }?.let { newPurchases ->
                handlePurchases(newPurchases)
            }
        }
    }

    private fun logAlternativeBilling(billingDetailsParams: x_2) {
        billingDetailsParams.a().forEach {
            Log.d("AcmeIabApi", "userSelectedAlternativeBilling:${it.b()}")
        }
    }

    suspend fun queryInAppProductDetails(productIdList: Array<String>): List<ProductDetailsHolder>? {
        if (productIdList.isEmpty()) return emptyList()
        val productDetailsList =
            queryProductDetails(productIdList.map { productId ->
                u_2.b_2.a().b(productId).c("inapp").a()
            }) ?: return null
        if (productDetailsList.isEmpty()) return emptyList()
        val purchases = queryPurchases("inapp")
        // If the purchase query failed, every product is built with a null purchase.
        return productDetailsList.map { details ->
            ProductDetailsHolder(details, purchases?.find { purchase ->
                purchase.containsProduct(
                    details.b()
                )
            })
        }
    }


    suspend fun queryProductDetailsSubs(productIdList: Array<String>): List<ProductOfferHolder>? {
        if (productIdList.isEmpty()) return emptyList()
        val productDetailsList =
            queryProductDetails(productIdList.map { productId ->
                u_2.b_2.a().b(productId).c("subs").a()
            }) ?: return null
        if (productDetailsList.isEmpty()) return emptyList()
        val purchases = queryPurchases("subs") ?: emptyList()
        // An offer counts as owned when a purchase holds the product and either has no profile id
        // or one equal to "product-offer". For example, product "vip" with offer "monthly" needs
        // "vip-monthly". Products whose d() is null add no entries.
        return productDetailsList.flatMap { details ->
            details.d()?.map { offer ->
                ProductOfferHolder(details, offer, purchases.any { purchase ->
                    purchase.containsProduct(details.b()) && (purchase.profileId().isNullOrEmpty() || purchase.profileId() == "${details.b()}-${offer.a()}")
                })
            } ?: emptyList()
        }
    }


    // 查询商品详情
    private suspend fun queryProductDetails(productIds: List<u_2.b_2>): List<o_2>? {
        // Both public callers return early on an empty id array, so this is reached only if a new
        // caller skips that check.
        if (productIds.isEmpty()) {
            throw IllegalArgumentException("Acme内购:产品列表为empty")
        }
        val queryProductDetailsParams = u_2.a().b(productIds).a()
        val productDetailsResult = withContext(Dispatchers.IO) {
            val billingClient = getOrConnectClient() ?: return@withContext null
            i_2.e(billingClient, queryProductDetailsParams)
        }
        LifecycleCallback.logResult("queryProductDetails", productDetailsResult?.a())
        return if (productDetailsResult != null && productDetailsResult.a()
                ?.b() == 0
        ) {
            productDetailsResult.b()
        } else null
    }

    /**
     * 查询已购项目
     */
    private suspend fun queryPurchases(type: String): List<PurchaseHolder>? {
        val queryPurchasesParams =
            v_2.a().b(type).a()
        val purchasesResult =
            getOrConnectClient()?.let { i_2.f(it, queryPurchasesParams) }
        LifecycleCallback.logResult("queryPurchasesAsync", purchasesResult?.a())
        val purchaseList =
            if (purchasesResult != null && purchasesResult.a()
                    ?.b() == 0
            ) {
                purchasesResult.b().map {
                    PurchaseHolder(it)
                }.filter {
                    it.isPurchased()
                }.also {
                    // Querying purchases also acknowledges every purchased but unacknowledged
                    // entry, one at a time, before returning. Every caller of queryPurchases
                    // triggers this.
                    it.filter {
                        !it.isAcknowledged()
                    }.forEach {
                        acknowledgePurchase(it)
                    }
                }
            } else null
        // Null means the query itself failed. An empty list means it succeeded with nothing
        // purchased. Callers treat these two cases differently.
        return purchaseList
    }

    internal suspend fun launchPurchaseFlow(
        activity: Activity,
        offer: ProductOfferHolder,
        restoreProductIds: Array<String>
    ) {
        val purchases = queryPurchases("subs")
        // The account id is reused from an existing subscription purchase of the same product.
        val oldToken = purchases?.find {
            it.containsProduct(offer.productId())
        }?.accountId()
        val productDetailsParamsList = listOf(
            offer.productDetailsParams()
        )
        // 没有已购账号标识时使用安装时间的哈希值
        val finalToken = if (oldToken.isNullOrEmpty()) getAppInstallTimestamp() else oldToken
        val obfuscatedProfileId = offer.profileId()
        val billingFlowParamsBuilder = k_2.a()
            .d(productDetailsParamsList)
            .b(finalToken)
            .c(obfuscatedProfileId)
        val updatePurchase = purchases?.find {
            it.containsProduct(*restoreProductIds, offer.productId())
        }
        // The token is attached only when restore ids are given and the target product is not
        // among them. It comes from the first purchase holding any of those ids.
        if (restoreProductIds.isNotEmpty() && !restoreProductIds.contains(offer.productId())) {
            purchases?.find {
                it.containsProduct(*restoreProductIds)
            }?.purchase()?.e()?.let { token ->
                val updateParams = k_2.c_2.a().b(token).a()
                billingFlowParamsBuilder.e(updateParams)
            }
        }
        // The flow is launched on the main dispatcher because it is given an Activity.
        val ret = withContext(Dispatchers.Main) {
            getOrConnectClient()?.d(
                activity,
                billingFlowParamsBuilder.a()
            )
        }
        LifecycleCallback.logResult("launchBillingFlow", ret)
    }

    internal suspend fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetailsHolder
    ) {
        val productDetailsParamsList = listOf(
            productDetails.productDetailsParams()
        )

        val billingFlowParams = k_2.a()
            .d(productDetailsParamsList)
            .a()
        val ret = withContext(Dispatchers.Main) {
            getOrConnectClient()?.d(
                activity,
                billingFlowParams
            )
        }
        LifecycleCallback.logResult("launchBillingFlow", ret)
    }

    fun endConnection() {
        ScopeHolder.scope().launch(Dispatchers.Default) {
            // This takes the same mutex as getOrConnectClient, so a release cannot land between a
            // new client being created and it being stored.
            mutex.withLock {
                client?.let {
                    LifecycleCallback.release(it)
                }
                client = null
            }
        }
    }

    private suspend fun acknowledgePurchase(purchase: PurchaseHolder) {
        val params =
            b_2.b()
                .b(purchase.purchase().e())
                .a()
        withContext(Dispatchers.IO) {
            val ret = getOrConnectClient()?.let {
                i_2.d(it, params)
            }
            LifecycleCallback.logResult("acknowledgePurchase", ret)
            if (ret?.b() == 0) {
                onPurchaseAcknowledged(purchase)
            }
        }
    }

    suspend fun restorePurchases() {
        // Returns without handling anything if either query fails, so handleRestoredPurchases only
        // ever receives both types together.
        val purchases = queryPurchases("subs") ?: return
        val inapp = queryPurchases("inapp") ?: return
        // 恢复检查
        handleRestoredPurchases(purchases + inapp)
        val skus = (purchases + inapp).flatMap { entity ->
            entity.purchase().c()
        }
        Log.d("AcmeIabApi", "restorePurchase: $skus")
    }

    private suspend fun getAppInstallTimestamp(): String = withContext(Dispatchers.IO) {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        packageInfo.firstInstallTime.hashCode().toString()
    }


    private suspend fun startConnection(): d_2? {
        val pendingPurchasesParams = n_2
            .c()
            .c()
            .b()
            .a()
        val billingClient = d_2
            .e(appContext)
            .d(this::onPurchasesUpdated)
            .b(pendingPurchasesParams)
            .c(this::logAlternativeBilling)
            .a()
        val guard = MutexGuard()
        // Both callbacks disable the guard, so the wait below ends on either outcome. The result
        // is then judged only by c().
        billingClient.h(object : j_2 {
            override fun a(result: l_2) {
                LifecycleCallback.logResult("startConnection", result)
                guard.disable()
            }

            override fun b() {
                guard.disable()
            }
        })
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
        return if (billingClient.c()) {
            billingClient
        } else {
            LifecycleCallback.release(billingClient)
            null
        }
    }

    private suspend fun connectWithRetries(maxRetry: Int): d_2? {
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
    suspend fun getOrConnectClient(): d_2? {
        // The lock covers both the check and the assignment of `client`, so concurrent callers
        // share one connection attempt instead of each opening their own.
        mutex.withLock {
            // A held client whose c() is false is released and dropped before reconnecting, so no
            // stale instance stays in `client`.
            return if (client == null || !client!!.c()) {
                client?.let {
                    LifecycleCallback.release(it)
                }
                client = null
                // This makes one attempt plus four retries. The waits between attempts are 100,
                // 200, 300 and 400 ms, so about one second of delay in total before giving up with
                // null.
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
