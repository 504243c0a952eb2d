/*
 * Banner slots addressed by an integer id, with one call to load a banner into a container and one
 * to attach it.
 */
package ads.holder

import ads.callback.BannerAdCallback
import android.content.Context
import android.view.ViewGroup

/** The banner ad slots, each known by its id. */
interface BannerAdHost : AdHolder {
    fun attachBanner(adId: Int, viewGroup: ViewGroup)

    /**
     * [callback] is nullable, so a caller may load without hearing the result.
     */
    fun loadBanner(
        context: Context,
        adId: Int,
        type: Int,
        viewGroup: ViewGroup,
        scenario: String,
        click: Int,
        impresson: Int,
        flowId: Int,
        callback: BannerAdCallback?
    )
}
