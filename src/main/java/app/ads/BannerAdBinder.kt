package app.ads

import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.promotion.ads.helper.AdsHelper

/** Ties a banner slot to a lifecycle: the banner is destroyed with it. */
object BannerAdBinder {
    @JvmStatic
    fun bind(lifecycle: Lifecycle, container: ViewGroup) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                AdsHelper.getInstance(container.context.applicationContext as android.app.Application)
                    .releaseBannerAd(container)
            }
        })
    }
}
