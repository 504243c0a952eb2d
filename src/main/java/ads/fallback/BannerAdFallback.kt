package ads.fallback

import ads.callback.BannerAdCallback
import android.content.Context
import android.view.ViewGroup

/** One banner slot as BannerAdHolder drives it. */
interface BannerAdFallback {
    fun clear()

    /** Puts the slot's loaded banner into [viewGroup], if it holds one. */
    fun attach(viewGroup: ViewGroup)

    fun load(
        context: Context,
        type: Int,
        viewGroup: ViewGroup,
        scenario: String,
        click: Int,
        impression: Int,
        flowId: Int,
        callback: BannerAdCallback?
    )
}
