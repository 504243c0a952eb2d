/*
 * Sends named events to Firebase Analytics, either with an empty parameter bundle or with one
 * key-value parameter whose bundle type follows the value's runtime type.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Pair
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's analytics events (compress, gallery, photo_edit, trim, video_edit, ...), sent to Firebase Analytics. */
object AnalyticsTracker {

    fun logEvent(context: Context, event: String) {
        FirebaseAnalytics.getInstance(context).logEvent(event, Bundle())
    }

    fun logEvent(context: Context, event: String, param: Pair<String, *>) = logEventWithParams(context, event, param)

    fun logEventWithParams(context: Context, event: String, param: Pair<String, *>) {
        val bundle = Bundle()
        // Int, Long, Double and Boolean keep their types; anything else, such as a Float or a
        // String, goes in as text, and a null value as a null string.
        when (val value = param.second) {
            is Int -> bundle.putInt(param.first, value)
            is Long -> bundle.putLong(param.first, value)
            is Double -> bundle.putDouble(param.first, value)
            is Boolean -> bundle.putBoolean(param.first, value)
            else -> bundle.putString(param.first, value?.toString())
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }
}
