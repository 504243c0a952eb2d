package fenvaro.iab.lib.core

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Book-keeping of the billing connection: counts of connections started and ended (logged by
 * AbstractBillingClient.startConnection), and the log line for each billing call's result.
 */
internal object LifecycleCallback {
    @Volatile
    var startCount = 0

    @Volatile
    var endCount = 0

    fun logResult(call: String, result: BillingResult?) {
        if (result == null) {
            Log.d("AcmeIabApi", "$call: no result (not connected)")
        } else {
            Log.d("AcmeIabApi", "$call: code=${result.responseCode}, message=${result.debugMessage}")
        }
    }

    /** Ends a client's connection and counts it. */
    fun release(client: BillingClient) {
        client.endConnection()
        endCount++
    }
}
