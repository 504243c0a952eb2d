/*
 * Records usage events (name and string parameters). Nothing is sent anywhere: the events go to the
 * log and are kept, newest last, in [recentEvents] (at most 100).
 */
package analytics

import android.content.Context
import android.util.Log
import android.util.Pair

object AnalyticsTracker {

    private const val TAG = "AnalyticsTracker"
    private const val MAX_KEPT = 100

    /** The last events, each as its name and its parameters. */
    val recentEvents: MutableList<kotlin.Pair<String, Map<String, String>>> = mutableListOf()

    @JvmStatic
    fun logEvent(context: Context, event: String, vararg params: Pair<String, String>) {
        record(event, params.associate { it.first to it.second })
    }

    @JvmStatic
    fun logEventWithParams(context: Context, event: String, param: Pair<String, out Any?>) {
        record(event, mapOf(param.first to param.second.toString()))
    }

    private fun record(event: String, params: Map<String, String>) {
        Log.i(TAG, "$event $params")
        synchronized(recentEvents) {
            recentEvents.add(event to params)
            if (recentEvents.size > MAX_KEPT) recentEvents.removeAt(0)
        }
    }
}
