// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx, see BillingResult.java).
package com.android.billingclient.api

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    suspendCancellableCoroutine { c ->
        queryProductDetailsAsync(params) { r, list -> c.resume(ProductDetailsResult(r, list)) }
    }

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    suspendCancellableCoroutine { c ->
        queryPurchasesAsync(params) { r, list -> c.resume(PurchasesResult(r, list)) }
    }

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCancellableCoroutine { c -> acknowledgePurchase(params) { r -> c.resume(r) } }
