package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Ties a page's banner container to the ad state: banners never fill in this build, so the
 * container is emptied and hidden until something is put in it.
 */
object AdContainerHelper {
    @JvmStatic
    fun bind(context: Context?, container: ViewGroup?) {
        container ?: return
        if (container.childCount == 0) {
            container.visibility = View.GONE
        }
    }
}
