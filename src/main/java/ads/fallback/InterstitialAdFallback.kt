package ads.fallback

import ads.callback.AdjustFragment
import ads.callback.MusicEvent
import android.app.Activity
import android.content.Context

/** One interstitial slot as InterstitialAdHolder drives it. */
interface InterstitialAdFallback {
    fun clear()

    /** An ad is held. */
    fun isLoaded(): Boolean

    /** An ad is held and ads may be shown now. */
    fun isReady(): Boolean

    /** Requests an ad for position [type]; [callback] hears the result. */
    fun load(context: Context, type: Int, callback: MusicEvent?)

    /** Shows the held ad; false when none is held or ads are off. */
    fun show(activity: Activity, scenario: String, callback: AdjustFragment?): Boolean
}
