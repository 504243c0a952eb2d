package support

import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Ties a banner frame to a screen's lifecycle: its ad views are removed when the screen is destroyed. */
object BannerHelper {
    fun bindLifecycle(lifecycle: Lifecycle, frame: ViewGroup) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                frame.removeAllViews()
                lifecycle.removeObserver(this)
            }
        })
    }
}
