package adlifecycle

import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Ties a banner frame to a lifecycle: when the owner is destroyed the frame's ad views go. */
object BannerLifecycle {
    @JvmStatic
    fun bind(lifecycle: Lifecycle, container: ViewGroup) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                container.removeAllViews()
            }
        })
    }
}
